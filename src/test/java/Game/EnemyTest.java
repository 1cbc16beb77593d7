package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Project.Phone;

import org.junit.Test;

/**
 * Level 1's Megawatts: one patrols between its turn markers, a guard stands still until the hero
 * comes; they hurt the hero by contact, by melee and by shots, and a killed one gives its points.
 * Level 7's flying drone turns at the markers of the row under it.
 */
public class EnemyTest {

    /**
     * Waits for the hero's health to drop and returns the enemy's state at that moment. A slow
     * test thread may wake after a second hit, so the loss is checked per hit.
     */
    static int stateWhenHurt(final BenGame game, Interface_Enemy.struct_Game_Enemy enemy) throws InterruptedException {
        int before = Level.health(game);
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            int state = enemy.state;
            int lost = before - Level.health(game);
            if (lost > 0) {
                assertEquals("lost " + lost, 0, lost % 10);     // Megawatt's power 10 against block 0
                return state;
            }
        }
        throw new AssertionError("the hero was not hurt");
    }

    @Test
    public void patrolGuardShootHurtAndDie() throws Exception {
        final BenGame game = Level.play(1);
        final Interface_Enemy.struct_Game_Enemy guard = game.mEnemy.struct_enemy[1];
        final Interface_Enemy.struct_Game_Enemy shooter = game.mEnemy.struct_enemy[3];
        int score = MapObject.levelScore;
        Level.shootFirstPatrol(game);                   // it turns at its marker, and two shots kill it
        assertEquals(score + 250, MapObject.levelScore);
        assertEquals(54 * 12, guard.eCurrentFrameRect.x);

        Level.place(game, 54 * 12 - 24, 39);            // touching the guard: it strikes
        assertEquals(12, stateWhenHurt(game, guard));

        Level.setHealth(game, 100);
        Level.place(game, 70 * 12 - 84, 39);            // in the shooter's range
        Phone.waitFor("the shot", new Phone.Condition() {
            public boolean holds() {
                return game.mEnemy.eWeapons.struct_Weapon[3].mIsActive;
            }
        });
        stateWhenHurt(game, shooter);                   // it stands apart: the shot hurts
        assertEquals(70 * 12, shooter.eCurrentFrameRect.x);

        Level.setHealth(game, 100);
        Level.place(game, 76 * 12 + 36, 39);            // in the way of the next patrol
        int state = stateWhenHurt(game, game.mEnemy.struct_enemy[4]);
        assertTrue("walking into the hero, state " + state, state >= 1 && state <= 5);

        final Interface_Enemy.struct_Game_Enemy drone = Level.play(7).mEnemy.struct_enemy[0];
        for (final boolean flipped : new boolean[] {false, true, false}) {   // a whole patrol: turns at both markers
            Phone.waitFor("the drone to turn", new Phone.Condition() {
                public boolean holds() {
                    assertTrue("between its markers: " + drone.eCurrentFrameRect.x,
                               drone.eCurrentFrameRect.x >= 32 * 12 && drone.eCurrentFrameRect.x <= 40 * 12);
                    return drone.bFlipped == flipped;
                }
            });
        }
    }
}

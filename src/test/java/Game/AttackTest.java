/*
 * Plays levels 1 and 5 through the Level and Phone helpers. On level 1 it taps the attack key and
 * keeps sampling the weapon slots and the hero's state, then checks the peak and that the medium
 * attack was seen. On level 5 it puts the hero against enemy slot 2, attacks twice and checks the
 * health drop, the death and the score gained.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Project.Phone;

import org.junit.Test;

/**
 * Heatblast (levels 1-4) throws fireballs, at most three in flight, and a second press during the
 * small attack chains the medium one; Wildmutt (levels 5-7) hits an enemy he touches.
 */
public class AttackTest {

    /**
     * Counts the active flags of weapon slots 0 to 2 only, so the result runs from 0 to 3.
     */
    static int fireballsInFlight(BenGame game) {
        int n = 0;
        for (int i = 0; i < 3; i++) {
            if (game.mBen.pWeapon.struct_Weapon[i].mIsActive) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void fireballsChainedAttackAndMelee() throws Exception {
        BenGame game = Level.play(1);
        Character.Struct_Character hero = Level.hero(game);
        assertEquals(0, fireballsInFlight(game));

        int most = 0;
        boolean medium = false;
        // Each tap is followed by 20 samples about 10 ms apart, so the sampling runs while that
        // attack plays.
        for (int i = 0; i < 12; i++) {                  // 5 as fast as the keypad repeats
            Level.tap(53);
            for (int t = 0; t < 20; t++) {
                Thread.sleep(10);
                most = Math.max(most, fireballsInFlight(game));
                // The |= keeps medium true once any single sample has seen the state.
                medium |= hero.state == Player.STATE_BEN_ATTACK_MEDIUM_START;
            }
        }
        assertEquals(3, most);
        assertTrue(medium);

        game = Level.play(5);
        hero = Level.hero(game);
        Interface_Enemy.struct_Game_Enemy robot = game.mEnemy.struct_enemy[2];
        // The robot stands at tile column 44 of 12-pixel tiles, x = 528, and the hero goes 24 px
        // to its left.
        assertEquals(44 * 12, robot.eCurrentFrameRect.x);
        Level.place(game, 44 * 12 - 24, 19);            // touching the guard robot
        // The score is taken before the first hit, so the final check measures only what this
        // fight adds.
        int score = MapObject.levelScore;
        Phone.press(53);
        Phone.waitFor("the bite", new Phone.Condition() {
            public boolean holds() {
                // The condition holds at health 15, one hit of 15 below 30.
                return robot.Health == 30 - 15;
            }
        });
        // The second press comes only once the hero stands again, so it starts from the same state
        // as the first.
        Level.idle(game);
        Phone.press(53);
        Phone.waitFor("the robot to die", new Phone.Condition() {
            public boolean holds() {
                return robot.bDied;
            }
        });
        assertEquals(score + 550, MapObject.levelScore);
    }
}

package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Project.Phone;

import org.junit.Test;

/**
 * Each of the seven levels, chosen in the menu, loads with the hero standing on the ground at its
 * spawn point, with full health, two extra lives and no score, and the hero walks.
 */
public class LevelStartTest {

    static final int[][] SPAWN = {{4, 39}, {1, 29}, {2, 18}, {2, 39}, {3, 19}, {1, 59}, {5, 8}};

    @Test
    public void everyLevelStartsWithTheHeroOnTheGroundAtItsSpawn() throws Exception {
        for (int level = 1; level <= 7; level++) {
            BenGame game = Phone.playLevel(level);
            if (level == 1 || level == 5) {
                assertEquals("transformation on level " + level, Player.STATE_BEN_MORPH, Level.hero(game).state);
            }
            Level.closeMessages(game);
            Character.Struct_Character hero = Level.hero(game);
            int col = SPAWN[level - 1][0], row = SPAWN[level - 1][1];
            assertEquals("spawn x on level " + level, col * 12, hero.CurrentAnimFrameRect.x);
            assertEquals("feet on the ground on level " + level, row * 12, hero.CurrentAnimFrameRect.y + hero.CurrentAnimFrameRect.dy);
            assertEquals(level <= 4 ? 0 : 1, Player.mHeroType);
            assertEquals(2, BenGame.getPlayerLifes());
            assertEquals(game.mDpsInfo.mPlayerMaxHealth, game.mDpsInfo.getPlayerHealth());
            assertTrue(game.mDpsInfo.mPlayerMaxHealth > 0);
            assertEquals(0, MapObject.levelScore);
            assertTrue(game.mEnemy.noOfEnemies > 0);

            Phone.press(-4);                                // a step to the right
            Level.idle(game);
            assertEquals(col * 12 + 12, hero.CurrentAnimFrameRect.x);
            assertEquals(row * 12, hero.CurrentAnimFrameRect.y + hero.CurrentAnimFrameRect.dy);
        }
    }
}

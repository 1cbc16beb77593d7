package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Project.Phone;

import org.junit.Test;

/**
 * Rules the level's jobs rest on: health pick-ups at full health and the 1-up at full lives give
 * points instead; walking off a ledge's edge drops the hero to the ground below.
 */
public class RulesTest {

    @Test
    public void pickUpsAtFullHealthAndLivesScore() throws Exception {
        final BenGame game = Level.play(1);
        Level.place(game, 144, 39);                     // at the breakable wall
        Phone.press(53);
        Phone.waitFor("the wall to break", new Phone.Condition() {
            public boolean holds() {
                return game.mMapObjects.pMapLayerInfo[0][7].animId == 1;
            }
        });
        Level.idle(game);
        int score = MapObject.levelScore;
        Level.walkToHighLedge(game);                    // small health, big health, 1-up, hazard
        assertEquals(264, Level.hero(game).CurrentAnimFrameRect.x);
        assertEquals(score + 500 + 1000 + 1000, MapObject.levelScore);
        assertEquals(2, BenGame.getPlayerLifes());
        assertEquals(100 - 20, Level.health(game));
        assertEquals(1, game.mMapObjects.mapObjectXYforScoreTable[0][0]);
        assertEquals(2, game.mMapObjects.mapObjectXYforScoreTable[1][0]);
    }

    @Test
    public void walkingOffALedgeDropsToTheGround() throws Exception {
        BenGame game = Level.play(1);
        Character.Struct_Character hero = Level.hero(game);
        Level.place(game, 300, 35);                     // on top of the ledge of columns 24 to 30
        Level.idle(game);
        assertEquals(35 * 12, hero.CurrentAnimFrameRect.y + hero.CurrentAnimFrameRect.dy);
        Phone.hold(-4, 1500);
        Level.idle(game);
        assertEquals(39 * 12, hero.CurrentAnimFrameRect.y + hero.CurrentAnimFrameRect.dy);
        assertTrue(hero.CurrentAnimFrameRect.x >= 30 * 12);
    }
}

package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Project.Phone;

import org.junit.Test;

/**
 * Level 1: coins and big coins score, health and big health heal, the 1-up adds a life, the hazard
 * hurts, a fireball breaks the wall and clears its collision, the hero cling-climbs the ledges, and
 * the tutorial's prompts show and hide along the way.
 * Level 5: the trampoline throws the hero up through a box, and the lever opens its door with a
 * camera pan that -7 skips.
 */
public class MapObjectTest {

    /** The tutorial entries of level 1 (layer 0, entries 0 to 6) that are shown. */
    static String prompts(BenGame game) {
        String shown = "";
        for (int i = 0; i <= 6; i++) {
            if (game.mMapObjects.pMapLayerInfo[0][i].isActive) {
                shown += i;
            }
        }
        return shown;
    }

    @Test
    public void pickUpsWallLedgeTrampolineAndLever() throws Exception {
        final BenGame game = Level.play(1);
        final Character.Struct_Character hero = Level.hero(game);
        assertEquals("36", prompts(game));              // walk
        Phone.hold(-4, 2500);                           // two coins and a big coin on the way
        Level.idle(game);
        assertEquals(144, hero.CurrentAnimFrameRect.x);
        assertEquals(50 + 50 + 1000, MapObject.levelScore);
        assertEquals(2, game.mMapObjects.mapObjectXYforScoreTable[2][0]);
        assertEquals(1, game.mMapObjects.mapObjectXYforScoreTable[3][0]);
        assertEquals("4", prompts(game));               // past x 96: shoot

        Phone.press(53);                                // the fireball breaks the wall
        Phone.waitFor("the wall to break", new Phone.Condition() {
            public boolean holds() {
                return game.mMapObjects.pMapLayerInfo[0][7].animId == 1;
            }
        });
        for (int row = 35; row <= 38; row++) {
            assertEquals(0, Map.MapData.MapBoundArray[row][14] & 0xff);
        }
        Phone.frames(2);
        assertEquals("12", prompts(game));              // climb

        Level.setHealth(game, 50);
        BenGame.setPlayerLifes((byte) 1);
        Phone.hold(-4, 1500);                           // health +20, and the low ledge stops the hero
        Level.idle(game);
        assertEquals(180, hero.CurrentAnimFrameRect.x);
        assertEquals(70, Level.health(game));
        Level.climb(game, -1);                          // climbs it facing right, onto the big health
        assertEquals(35 * 12, hero.CurrentAnimFrameRect.y + hero.CurrentAnimFrameRect.dy);
        assertEquals(18 * 12, hero.CurrentAnimFrameRect.x);
        assertEquals(100, Level.health(game));
        assertEquals("", prompts(game));

        Phone.hold(-4, 1000);                           // drops off it onto the 1-up
        Phone.hold(-4, 2000);                           // the hazard -20, and the high ledge stops the hero
        Level.idle(game);
        assertEquals(264, hero.CurrentAnimFrameRect.x);
        assertEquals(100 - 20, Level.health(game));
        assertEquals(2, BenGame.getPlayerLifes());
        Level.climb(game, -1);
        assertEquals(35 * 12, hero.CurrentAnimFrameRect.y + hero.CurrentAnimFrameRect.dy);
        assertEquals(25 * 12, hero.CurrentAnimFrameRect.x);
        assertEquals("05", prompts(game));              // the second climb's prompts

        Phone.hold(-3, 1500);                           // turns,
        Phone.hold(-3, 1500);                           // drops off the high ledge
        Phone.hold(-3, 1500);                           // and walks back to the low one
        Level.idle(game);
        assertEquals(20 * 12, hero.CurrentAnimFrameRect.x);
        Level.climb(game, 49);                          // climbs it facing left
        assertEquals(17 * 12, hero.CurrentAnimFrameRect.x);
        assertEquals("", prompts(game));

        final BenGame game5 = Level.play(5);
        final Character.Struct_Character wildmutt = Level.hero(game5);
        Level.place(game5, 240, 19);                    // onto the trampoline
        Phone.waitFor("the box to break", new Phone.Condition() {
            public boolean holds() {
                return game5.mMapObjects.pMapLayerInfo[0][6].animId == 33;
            }
        });
        assertEquals(Player.STATE_BEN_JUMP_TRAMPOLINE_UP, wildmutt.state);
        Level.idle(game5);                              // lands while the trampoline still bounces
        Phone.hold(-4, 1200);                           // and runs off it
        Level.idle(game5);
        assertTrue(wildmutt.CurrentAnimFrameRect.x > 264);

        Level.place(game5, 100, 19);
        Phone.hold(-4, 1500);                           // runs into the lever
        Phone.waitFor("the pan", new Phone.Condition() {
            public boolean holds() {
                return game5.mDynPanActivated;
            }
        });
        int viewX = BenGame.getMapXPosition();
        Phone.frames(4);
        assertTrue(BenGame.getMapXPosition() > viewX);  // the view moves to the door
        assertEquals(18, game5.mMapObjects.pMapLayerInfo[0][1].animId);
        assertEquals(23, game5.mMapObjects.pMapLayerInfo[0][2].animId);
        Phone.press(-7);                                // skips the pan: the door opens at once
        assertTrue(!game5.mDynPanActivated);
        assertEquals(27, game5.mMapObjects.pMapLayerInfo[0][4].animId);
        for (int row = 13; row <= 18; row++) {
            assertEquals(0, Map.MapData.MapBoundArray[row][30] & 0xff);
        }
    }
}

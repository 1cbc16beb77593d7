package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Project.Phone;

import org.junit.Test;

/**
 * Level 1: coins and big coins score, health and big health heal, the 1-up adds a life, the hazard
 * hurts, a fireball breaks the wall and clears its collision, the hero cling-climbs a ledge.
 * Level 5: the trampoline throws the hero up through a box, and the lever opens its door with a
 * camera pan that -7 skips.
 */
public class MapObjectTest {

    @Test
    public void pickUpsWallLedgeTrampolineAndLever() throws Exception {
        final BenGame game = Level.play(1);
        final Character.Struct_Character hero = Level.hero(game);
        Phone.hold(-4, 2500);                           // two coins and a big coin on the way
        Level.idle(game);
        assertEquals(144, hero.CurrentAnimFrameRect.x);
        assertEquals(50 + 50 + 1000, MapObject.levelScore);
        assertEquals(2, game.mMapObjects.mapObjectXYforScoreTable[2][0]);
        assertEquals(1, game.mMapObjects.mapObjectXYforScoreTable[3][0]);

        Phone.press(53);                                // the fireball breaks the wall
        Phone.waitFor("the wall to break", new Phone.Condition() {
            public boolean holds() {
                return game.mMapObjects.pMapLayerInfo[0][7].animId == 1;
            }
        });
        for (int row = 35; row <= 38; row++) {
            assertEquals(0, Map.MapData.MapBoundArray[row][14] & 0xff);
        }

        Level.setHealth(game, 50);
        BenGame.setPlayerLifes((byte) 1);
        Phone.hold(-4, 3000);                           // health +20, big health to full, 1-up, hazard -20
        Level.idle(game);
        assertEquals(264, hero.CurrentAnimFrameRect.x); // at the ledge
        assertEquals(100 - 20, Level.health(game));
        assertEquals(2, BenGame.getPlayerLifes());

        Level.tap(-1);                                  // jumps at the ledge and climbs it
        Phone.waitFor("the climb", new Phone.Condition() {
            public boolean holds() {
                return hero.state == Player.STATE_BEN_CLING_CLIMB;
            }
        });
        Level.idle(game);
        assertEquals(35 * 12, hero.CurrentAnimFrameRect.y + hero.CurrentAnimFrameRect.dy);
        assertEquals(25 * 12, hero.CurrentAnimFrameRect.x);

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

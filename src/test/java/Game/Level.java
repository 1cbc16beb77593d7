package Game;

import Project.Phone;

/** Test helper: the running level's hero and the closing of its opening messages. */
public class Level {

    public static Character.Struct_Character hero(BenGame game) {
        return game.mBen.struct_Player;
    }

    static boolean startMessagesPending() {
        for (int i = 0; i < DeviceConstants.gameMsgsDecisionArray.length; i++) {
            byte[] row = DeviceConstants.gameMsgsDecisionArray[i];
            if (row[0] == BenGame.mCurrentLevel && row[2] == 0 && row[4] == 1) {
                return true;
            }
        }
        return false;
    }

    /** Starts the level from the menu and closes its cutscene and popups with select. */
    public static BenGame play(int level) throws Exception {
        return closeMessages(Phone.playLevel(level));
    }

    public static BenGame closeMessages(BenGame game) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!(BenGame.gameState == 0 && !game.mIsPopupOn && hero(game).state != 0 && !startMessagesPending())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out closing the level's messages");
            }
            if (BenGame.gameState == 3 || game.mIsPopupOn) {
                Phone.press(-5);
            } else {
                Thread.sleep(50);
            }
        }
        return game;
    }

    /** Puts the hero at x with its feet on the given row, facing right, and the view on it. */
    public static void place(final BenGame game, final int x, final int row) throws InterruptedException {
        Phone.onEventThread(new Runnable() {
            public void run() {
                Character.Struct_Character h = hero(game);
                h.CurrentAnimFrameRect.x = x;
                h.CurrentAnimFrameRect.y = row * 12 - h.CurrentAnimFrameRect.dy;
                h.mIsCharacterFlipped = false;
                game.mBen.setCharacterXOnCanvas(x, h);
                game.mBen.setCharacterYOnCanvas(h.CurrentAnimFrameRect.y, h);
                BenGame.updateMapXPosition(x - 60);
            }
        });
        Phone.frames(2);
    }

    /** Puts the hero two steps short of the exit (script 9 from the seventh column from the end) and walks onto it. */
    public static void walkToExit(BenGame game) throws InterruptedException {
        Character.Struct_Character h = hero(game);
        place(game, (Map.MAP_WID / 12 - 7) * 12 - 24, (h.CurrentAnimFrameRect.y + h.CurrentAnimFrameRect.dy) / 12);
        Phone.hold(-4, 600);
    }

    /** Jumps with the key at a ledge and waits until the hero has climbed it and stands. */
    public static void climb(final BenGame game, int keyCode) throws InterruptedException {
        tap(keyCode);
        Phone.waitFor("the climb", new Phone.Condition() {
            public boolean holds() {
                return hero(game).state == Player.STATE_BEN_CLING_CLIMB;
            }
        });
        idle(game);
    }

    /**
     * Level 1, from the broken wall: the small health, the low ledge climbed and its big health,
     * the drop onto the 1-up, the hazard; the high ledge stops the hero.
     */
    public static void walkToHighLedge(BenGame game) throws InterruptedException {
        Phone.hold(-4, 1500);
        climb(game, -1);
        Phone.hold(-4, 1000);
        Phone.hold(-4, 2000);
        idle(game);
    }

    /**
     * Level 1: waits for the first patrol to turn back at its right marker, then shoots it dead
     * from x 456, facing it and out of its reach.
     */
    public static void shootFirstPatrol(BenGame game) throws InterruptedException {
        final Interface_Enemy.struct_Game_Enemy patrol = game.mEnemy.struct_enemy[0];
        Phone.waitFor("the patrol to turn at its marker", new Phone.Condition() {
            public boolean holds() {
                return patrol.bFlipped && patrol.eCurrentFrameRect.x < 50 * 12 - 24;
            }
        });
        place(game, 38 * 12, 39);
        Phone.press(53);
        idle(game);
        Phone.press(53);
        Phone.waitFor("the patrol to die", new Phone.Condition() {
            public boolean holds() {
                return patrol.bDied;
            }
        });
    }

    public static int health(BenGame game) {
        return game.mDpsInfo.struct_DPSInfo[Player.mHeroType].iHp;
    }

    public static void setHealth(final BenGame game, final int hp) throws InterruptedException {
        Phone.onEventThread(new Runnable() {
            public void run() {
                game.mDpsInfo.struct_DPSInfo[Player.mHeroType].iHp = (short) hp;
            }
        });
    }

    /** Waits until the hero stands idle. */
    public static void idle(final BenGame game) throws InterruptedException {
        Phone.waitFor("the hero to stand", new Phone.Condition() {
            public boolean holds() {
                return hero(game).state == Player.STATE_BEN_IDLE;
            }
        });
    }

    /** Presses and releases a key on the event thread and returns at once. */
    public static void tap(final int keyCode) throws InterruptedException {
        Phone.onEventThread(new Runnable() {
            public void run() {
                Project.BenMIDlet.myMidlet.iTestCanvas.keyPressed(keyCode);
                Project.BenMIDlet.myMidlet.iTestCanvas.keyReleased(keyCode);
            }
        });
    }
}

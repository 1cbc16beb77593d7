/*
 * Keeps per-slot animation and hitbox state for a set of slots, built either from a
 * PlayerController (three slots, mode 0) or from an Enemy host (one slot per host.count, mode 1).
 * advanceSlot steps a slot's frame timer against the inherited sprite model and re-derives its
 * hitbox offset. findHit, tryStart and resolveCollision switch a slot into hit state 1 or 3 on
 * contact with enemies, the host's target or the background layer. updateSlot resets slots that
 * left the screen and copies the active box into the slot's position fields. loadSequence must run
 * before advanceSlot, since advanceSlot reads the model it creates.
 */
package unnamed;

public final class ActorController extends FrameRenderer {

	private PlayerController world;
	private Enemy host;
	/**
	 * Result of the last background collide call; resolveCollision reacts to bit 2 only for
	 * unflipped slots and to bit 8 only for flipped ones.
	 */
	public byte flags;
	/**
	 * 0 when built from a PlayerController and 1 when built from an Enemy; it picks how many slots
	 * advanceAll walks and whose background layer resolveCollision queries.
	 */
	public byte mode;
	public Slot[] slots;
	/**
	 * Bounds from the most recent advanceSlot lookup, shared by all slots and overwritten on every
	 * call.
	 */
	public Rect lastBox;

	public ActorController(PlayerController world) {
		this.world = world;
		slots = new Slot[3];
		for (int i = 0; i < 3; i++) {
			slots[i] = new Slot();
		}
		// Zeroes state and frame timer so every slot starts in state 0.
		resetSlots();
		mode = 0;
		lastBox = new Rect();
	}

	public ActorController(Enemy host) {
		this.host = host;
		slots = new Slot[host.count];
		for (int i = 0; i < host.count; i++) {
			slots[i] = new Slot();
		}
		resetSlots();
		mode = 1;
	}

	public final void advanceAll() {
		// Walks 3 slots in mode 0 and host.count in mode 1, matching the array size each
		// constructor allocated.
		if (mode == 0) {
			for (int i = 0; i < 3; i++) {
				FrameRenderer.clearRefs(slots[i]);
			}
		} else if (mode == 1) {
			for (int i = 0; i < this.host.count; i++) {
				FrameRenderer.clearRefs(slots[i]);
			}
		}
	}

	public final void finish() {
		release();
	}

	public final void update() {
		// Slot references are cleared before release runs.
		advanceAll();
		finish();
	}

	private void resetSlots() {
		for (int i = 0; i < slots.length; i++) {
			slots[i].state = 0;
			slots[i].frameTimer = 0;
		}
	}

	/**
	 * Replaces the inherited model that advanceSlot reads frame lengths and bounds from.
	 */
	public final void loadSequence(int animation, int frame) {
		model = new SpriteData();
		model.setSingleFrame(animation);
		model.load(frame);
	}

	public final void advanceSlot(int i) {
		
		// Each state lasts model.cells[state].index frames. With an index of 4, a slot in state 1
		// at timer 3 ticks to 4 and drops back to state 0 with its box and attack flags cleared.
		// States 0 and 2 loop by restarting at timer 1, except that on level 5 state 0 deactivates
		// the box and restarts at 0.
		switch (slots[i].state) {
		case 0:
		slots[i].frameTimer++;
		if (slots[i].frameTimer >= (model.cells[slots[i].state].index))
		{
			if (GameScreen.currentLevel == 5)
			{
				slots[i].boxActive = false;
				slots[i].frameTimer = 0;
			}
			else
			{
				slots[i].state = 0;
				slots[i].frameTimer = 1;
			}
		}
		break;
		case 1:
			slots[i].frameTimer++;
			if (slots[i].frameTimer >= model.cells[slots[i].state].index)
			{
				slots[i].state = 0;
				slots[i].frameTimer = 0;
				slots[i].boxActive = false;
				slots[i].attacking = false;
			}
			break;
		case 2:
		slots[i].frameTimer++;
		if (slots[i].frameTimer >= model.cells[slots[i].state].index)
		{
			slots[i].state = 2;
			slots[i].frameTimer = 1;
		}
		break;
		case 3:
		slots[i].frameTimer++;
		if (slots[i].frameTimer >= model.cells[slots[i].state].index)
		{
			slots[i].state = 0;
			slots[i].frameTimer = 0;
			slots[i].boxActive = false;
			slots[i].attacking = false;
		}
		break;
	}
	
		// The bounds must come from the frame chosen by the switch above; a flipped slot mirrors
		// the horizontal offset.
		lastBox = this.model.getBounds(slots[i].state, (short) slots[i].frameTimer);
		slots[i].offset.left = lastBox.left;
		slots[i].offset.top = lastBox.top;
		slots[i].offset.width = lastBox.width;
		slots[i].offset.height = lastBox.height;
		if (slots[i].flipped) {
			slots[i].offset.left = -slots[i].offset.left;
		}
		// Only hit states 1 and 3 move the box, and only unflipped slots shift horizontally.
		if (slots[i].state == 1 || slots[i].state == 3) {
			slots[i].box.top += slots[i].offset.top;
			if (!slots[i].flipped) {
				slots[i].box.left += slots[i].offset.left;
			}
		}
	}

	/**
	 * Reaches the target through host, which only the Enemy constructor sets. On level 5 it
	 * reports the overlap without changing the slot.
	 */
	public final boolean tryStart(int i) {
		if (slots[i].box.intersects(host.game.actorManager.target.box)) {
			if (GameScreen.currentLevel != 5)
			{
				slots[i].attacking = false;
				slots[i].state = 1;
				slots[i].frameTimer = 1;
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns the index of the first eligible enemy whose box overlaps the slot, or -1. On a hit
	 * it switches state 0 to 1 or 2 to 3 and snaps the box to the enemy's middle.
	 */
	public final byte findHit(int i) {
		for (byte index = 0; index < world.canvas.enemyManager.count; index++) {
			// On level 7 the first enemy only counts while it shows frame 5
			int eligible;
			if (GameScreen.currentLevel == 7 && index == 0 && world.canvas.enemyManager.sprites[index].frame != 5) {
				eligible = 0;
			} else {
				eligible = 1;
			}

			// Only enemies with health left, not hidden, and passing the camera-shifted overlap
			// test are considered.
			if (eligible != 0 && world.canvas.enemyManager.sprites[index].health > 0 && world.canvas.enemyManager.sprites[index].hidden == false
					&& GameScreen.checkRectOverlap(world.canvas.enemyManager.sprites[index].box, (short) (-GameScreen.cameraX),
							(short) (-GameScreen.cameraY)) > 0) {
				if (slots[i].box.intersects(world.canvas.enemyManager.sprites[index].box)) {
					if (slots[i].state == 0) {
						slots[i].state = 1;
						slots[i].frameTimer = 1;
					} else if (slots[i].state == 2) {
						slots[i].state = 3;
						slots[i].frameTimer = 1;
					}
					updatePosition(slots[i]);
					// Unflipped, left is right edge minus half width minus part width. For an
					// enemy at left 100 with width 41 and a part width of 30, that is 141 - 20 -
					// 30 = 91; the flipped branch gives 100 + 20 = 120.
					if (!slots[i].flipped) {
						slots[i].box.left = ((world.canvas.enemyManager.sprites[index].box.left + world.canvas.enemyManager.sprites[index].box.width)
								- (world.canvas.enemyManager.sprites[index].box.width >> 1))
								- getPartWidth(slots[i].state, slots[i].frameTimer);
					} else {
						slots[i].box.left = world.canvas.enemyManager.sprites[index].box.left
								+ (world.canvas.enemyManager.sprites[index].box.width >> 1);
					}
					slots[i].posX = slots[i].box.left;
					return index;
				}
			}
		}
		return -1;
	}

	/**
	 * Queries the host's or the world's background layer by mode and keeps the result in flags. An
	 * unflipped slot flagged on bit 2 is placed left of the layer's bounds by its part width; a
	 * flipped slot flagged on bit 8 starts at bounds.left.
	 */
	private void resolveCollision(int i) {
		if (mode == 1) {
			flags = host.game.backgroundLayer.collide(slots[i].box, slots[i].offset, slots[i].flipped, (byte) 2);
		} else {
			flags = world.canvas.backgroundLayer.collide(slots[i].box, slots[i].offset, slots[i].flipped, (byte) 2);
		}
		updatePosition(slots[i]);
		if ((flags & 2) == 2 && !slots[i].flipped) {
			if (slots[i].state == 0) {
				slots[i].state = 1;
				slots[i].frameTimer = 1;
			} else if (slots[i].state == 2) {
				slots[i].state = 3;
				slots[i].frameTimer = 1;
			}
			// The state switch comes first so that getPartWidth reads the new state and timer.
			updatePosition(slots[i]);
			if (mode == 1) {
				slots[i].box.left = host.game.backgroundLayer.bounds.left - getPartWidth(slots[i].state, slots[i].frameTimer);
			} else {
				slots[i].box.left = world.canvas.backgroundLayer.bounds.left - getPartWidth(slots[i].state, slots[i].frameTimer);
				// Only the first frame of a fresh state-1 hit records world.targetX, so later
				// frames leave it unchanged.
				if (slots[i].state == 1 && slots[i].frameTimer == 1) {
					world.targetX = (short) slots[i].box.left;
				}
			}
		} else if ((flags & 8) == 8 && slots[i].flipped) {
			if (slots[i].state == 0) {
				slots[i].state = 1;
				slots[i].frameTimer = 1;
			} else if (slots[i].state == 2) {
				slots[i].state = 3;
				slots[i].frameTimer = 1;
			}
			updatePosition(slots[i]);
			if (mode == 1) {
				slots[i].box.left = host.game.backgroundLayer.bounds.left;
			} else {
				slots[i].box.left = world.canvas.backgroundLayer.bounds.left;
				if (slots[i].state == 1 && slots[i].frameTimer == 1) {
					world.targetX = (short) slots[i].box.left;
				}
			}
		}
	}

	public final void updateSlot(int i) {
		// Level 5 skips both the collision pass and the off-screen reset.
		if (GameScreen.currentLevel != 5)
		{
			if (slots[i].state != 1 && slots[i].state != 3) {
				resolveCollision(i);
			}
			// A slot resets once its box lies more than 8 units past either screen edge after the
			// camera shift. For example, with screenWidth 240, cameraX -50 and box.left 300, 300 -
			// 50 - 8 = 242, which exceeds 240.
			if ((GameMenuScreen.screenWidth < (slots[i].box.left + GameScreen.cameraX) - 8)
					|| (((slots[i].box.left + slots[i].box.width) + GameScreen.cameraX) + 8) < 0) {
				slots[i].boxActive = false;
				slots[i].attacking = false;
				slots[i].state = 0;
				slots[i].frameTimer = 0;
			}
		}
		// Position and size follow the box only while it is active, but pending is cleared every
		// time.
		if (slots[i].boxActive == true) {
			slots[i].posX = slots[i].box.left;
			slots[i].posY = slots[i].box.top;
			slots[i].width = slots[i].box.width;
			slots[i].height = slots[i].box.height;
		}
		slots[i].pending = false;
	}

	/**
	 * state runs 0 to 3 as handled by advanceSlot, frameTimer counts frames within that state, and
	 * offset holds the current frame's bounds.
	 */
	public static class Slot {
		public int width;
		public int height;
		public int posX;
		public int posY;
		public boolean flipped;
		public byte state;
		public byte moveType;
		public byte moveKind;
		public int frameTimer;
		public boolean active;
		public boolean attacking;
		public boolean boxActive;
		public Rect box = new Rect();
		public Rect offset = new Rect();
		public boolean hit;
		public boolean pending;
	}
}

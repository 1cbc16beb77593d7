/*
 * Runs a pool of fireball projectiles: three slots for the hero, or one per enemy. Each slot is a
 * Struct_Character addressed by index. Each frame, updateWeaponState advances a slot's animation
 * state machine and loads the next frame's offsets. updateWeaponPosition then runs tile collision
 * for any non-blast slot, deactivates slots that leave the screen and copies the position to the
 * canvas. A hit on the map, the hero or a visible living enemy turns a moving fireball into its
 * blast state at frame 1 and snaps its x to the hit edge. loadWeaponResource must run before any
 * update, because the updates read charAnimation.
 */
package Game;

import StateManager.StateCommonData;

public class Weapons extends Character
{
	//Small FireBall
	public static final byte STATE_SMALL_FIREBALL_MOVE = 0;
	public static final byte STATE_SMALL_FIREBALL_BLAST = 1;
	//Big FireBall
	public static final byte STATE_BIG_FIREBALL_MOVE = 2;
	public static final byte STATE_BIG_FIREBALL_BLAST = 3;
	
	/**
	 * Only one of these is set, by the matching constructor; the enemy-weapon methods read enemy
	 * and the hero-weapon methods read player.
	 */
	private Player player;
	private Enemy enemy;
	/**
	 * Bit flags returned by the map's CheckCollision; checkCollision tests 0x02 for a block while
	 * moving right and 0x08 for a block while moving left.
	 */
	public  byte mCollisionIndex;
	public byte weaponType;
	public static final byte HERO_WEAPON =0;
	public static final byte ENEMY_WEAPON =1;
	//weapon structures
	Struct_Character[] struct_Weapon;
	/**
	 * Overwritten by GetNextFrame on every updateWeaponState before it is read, so the enemy
	 * constructor leaving it unallocated does not matter there.
	 */
	public Rectangle mTempNextRect;
	
	public Weapons(Player pPlayer)
	{
		player = pPlayer;
		//Three weapon structures for hero
		struct_Weapon = new Struct_Character[3];
		for(int i =0; i<3; i++)
			struct_Weapon[i] = new Struct_Character();
		initWeapons();
		weaponType = HERO_WEAPON;
		mTempNextRect = new Rectangle();
	}
	public Weapons(Enemy pEnemy)
	{
		enemy = pEnemy;
		// The pool is sized from enemy.noOfEnemies at construction; releaseWeaponStructure reads
		// that count again, so the count must not change while this object lives.
		struct_Weapon = new Struct_Character[enemy.noOfEnemies];
		for(int i =0; i<enemy.noOfEnemies; i++)
			struct_Weapon[i] = new Struct_Character();
		initWeapons();
		weaponType = ENEMY_WEAPON;
	}
	public void releaseWeaponStructure()
	{
		if(weaponType == HERO_WEAPON)
			for(int i=0;i<3;i++)
				releaseAniStructure(struct_Weapon[i]);
		else if(weaponType == ENEMY_WEAPON)
			for(int i=0;i<enemy.noOfEnemies;i++)
				releaseAniStructure(struct_Weapon[i]);
	}
	public void realeaseWeaponResource()
	{
		releaseAniReasourse();
	}
	/**
	 * Frees the per-slot animation structures before the shared animation resource they were built
	 * from.
	 */
	public void unloadWeaponReasource()
	{
		releaseWeaponStructure();
		realeaseWeaponResource();
	}
	/**
	 * Puts every slot at state 0, frame 0; mIsActive and collided are left as they are.
	 */
	public void initWeapons()
	{
		for (int i=0;i<struct_Weapon.length;i++)
		{
			struct_Weapon[i].state = 0;
			struct_Weapon[i].iCharFrameNumber = 0;
		}
	}
	
	/**
	 * Replaces charAnimation outright; every update method indexes into it, so this must be called
	 * first.
	 */
	public void loadWeaponResource(String aImage, String aAni)
	{
		charAnimation = new Animation();
		charAnimation.loadAnimImages(aImage);
		charAnimation.LoadAnimation(aAni);
	}
	public void updateWeaponState(int aWeaponCount)
	{
		switch(struct_Weapon[aWeaponCount].state)
		{
			case STATE_SMALL_FIREBALL_MOVE:
			{
				// Move states loop: when the counter reaches NOFFrames the animation restarts at
				// frame 1, not 0. With 4 frames the sequence runs 1, 2, 3, then 4 wraps to 1.
				struct_Weapon[aWeaponCount].iCharFrameNumber++;
				if(struct_Weapon[aWeaponCount].iCharFrameNumber >= charAnimation.mObjAnimationsArray[struct_Weapon[aWeaponCount].state].NOFFrames)
				{
					// Small fireball keeps flying, so the state stays the same and only the frame
					// wraps.
					struct_Weapon[aWeaponCount].state = 0;
					struct_Weapon[aWeaponCount].iCharFrameNumber = 1;
				}
				break;
			}
			case STATE_SMALL_FIREBALL_BLAST:
			{
				// Blast states play once; after the last frame the slot is reset and deactivated,
				// freeing it for reuse.
				struct_Weapon[aWeaponCount].iCharFrameNumber++;
				if(struct_Weapon[aWeaponCount].iCharFrameNumber >= charAnimation.mObjAnimationsArray[struct_Weapon[aWeaponCount].state].NOFFrames)
				{
					struct_Weapon[aWeaponCount].state = 0;
					struct_Weapon[aWeaponCount].iCharFrameNumber = 0;
					struct_Weapon[aWeaponCount].mIsActive = false;
					struct_Weapon[aWeaponCount].collided = false;
				}
				break;
			}
			case STATE_BIG_FIREBALL_MOVE:
			{
				struct_Weapon[aWeaponCount].iCharFrameNumber++;
				if(struct_Weapon[aWeaponCount].iCharFrameNumber >= charAnimation.mObjAnimationsArray[struct_Weapon[aWeaponCount].state].NOFFrames)
				{
					// Big fireball keeps its move state and loops from frame 1, like the small
					// one.
					struct_Weapon[aWeaponCount].state = 2;
					struct_Weapon[aWeaponCount].iCharFrameNumber = 1;
				}
				break;
			}
			case STATE_BIG_FIREBALL_BLAST:
			{
				struct_Weapon[aWeaponCount].iCharFrameNumber++;
				if(struct_Weapon[aWeaponCount].iCharFrameNumber >= charAnimation.mObjAnimationsArray[struct_Weapon[aWeaponCount].state].NOFFrames)
				{
					struct_Weapon[aWeaponCount].state = 0;
					struct_Weapon[aWeaponCount].iCharFrameNumber = 0;
					struct_Weapon[aWeaponCount].mIsActive = false;
					struct_Weapon[aWeaponCount].collided = false;
				}
				break;
			}
		}
		// Reads the offsets of the frame just chosen; for a slot that has just been deactivated
		// this is state 0, frame 0.
		mTempNextRect = charAnimation.GetNextFrame(struct_Weapon[aWeaponCount].state, (short)struct_Weapon[aWeaponCount].iCharFrameNumber);
		
		struct_Weapon[aWeaponCount].NextAnimFrameRect.x = mTempNextRect.x;
		struct_Weapon[aWeaponCount].NextAnimFrameRect.y = mTempNextRect.y;
		struct_Weapon[aWeaponCount].NextAnimFrameRect.dx = mTempNextRect.dx;
		struct_Weapon[aWeaponCount].NextAnimFrameRect.dy = mTempNextRect.dy;
		
		if(struct_Weapon[aWeaponCount].mIsCharacterFlipped)
		{
			// A flipped fireball travels left, so the horizontal offset is mirrored.
			struct_Weapon[aWeaponCount].NextAnimFrameRect.x = -struct_Weapon[aWeaponCount].NextAnimFrameRect.x;
		}
		// Blast frames carry positional offsets that are added to the current rectangle; x shifts
		// only when the fireball faces right.
		if(struct_Weapon[aWeaponCount].state == STATE_SMALL_FIREBALL_BLAST || struct_Weapon[aWeaponCount].state == STATE_BIG_FIREBALL_BLAST)
		{
			//Apply the blast frame offsets to the current position
			struct_Weapon[aWeaponCount].CurrentAnimFrameRect.y += struct_Weapon[aWeaponCount].NextAnimFrameRect.y;
			if(!struct_Weapon[aWeaponCount].mIsCharacterFlipped)
				struct_Weapon[aWeaponCount].CurrentAnimFrameRect.x += struct_Weapon[aWeaponCount].NextAnimFrameRect.x;
		}
		
	}

	/**
	 * Tests the enemy fireball against the hero's rectangle. A hit always switches to the small
	 * blast from frame 1, whatever the current state, and returns true.
	 */
	public boolean checkEnemyWeaponCollisionWdHero(int aWeaponCount)
	{
		if(struct_Weapon[aWeaponCount].CurrentAnimFrameRect.checkCollide(enemy.canvas.mBen.struct_Player.CurrentAnimFrameRect))
		{
			struct_Weapon[aWeaponCount].collided = false;
			struct_Weapon[aWeaponCount].state = STATE_SMALL_FIREBALL_BLAST;
			struct_Weapon[aWeaponCount].iCharFrameNumber = 1;
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the index of the first living, on-screen enemy whose rectangle overlaps this
	 * fireball, or -1 if none. Only the first hit is handled per call.
	 */
	public byte checkHeroWeaponCollisionWdEnemy(int aWeaponCount)
	{
		for(byte i= 0; i<player.mCanvas.mEnemy.noOfEnemies;i++)
		{
			boolean tocheck = true;
			if(tocheck == true)
			{
				//Check for enemy is still alive
				if(player.mCanvas.mEnemy.struct_enemy[i].Health>0 && !player.mCanvas.mEnemy.struct_enemy[i].bDied)
				{
					// Enemies outside the view are skipped, so a fireball cannot hit them off
					// screen.
					if(player.mCanvas.IsVisible(player.mCanvas.mEnemy.struct_enemy[i].eCurrentFrameRect, (short)-BenGame.mMap_X_off, (short)-BenGame.mMap_Y_off)>0)
					{
						//Check for collision with hero weapon
						if(struct_Weapon[aWeaponCount].CurrentAnimFrameRect.checkCollide(player.mCanvas.mEnemy.struct_enemy[i].eCurrentFrameRect))
						{
							//if small fireball
							if(struct_Weapon[aWeaponCount].state == STATE_SMALL_FIREBALL_MOVE)
							{
								struct_Weapon[aWeaponCount].state = STATE_SMALL_FIREBALL_BLAST;
								struct_Weapon[aWeaponCount].iCharFrameNumber = 1;
							}
							//if big fireball
							else if(struct_Weapon[aWeaponCount].state == STATE_BIG_FIREBALL_MOVE)
							{
								struct_Weapon[aWeaponCount].state = STATE_BIG_FIREBALL_BLAST;
								struct_Weapon[aWeaponCount].iCharFrameNumber = 1;
							}
							updateAnimPosition(struct_Weapon[aWeaponCount]);
							if(!struct_Weapon[aWeaponCount].mIsCharacterFlipped)
								{
									// Right-moving hit: the blast's right edge lands at the
									// enemy's horizontal centre. With x=100 and dx=40 this gives
									// 100+40-20-width = 120-width.
									struct_Weapon[aWeaponCount].CurrentAnimFrameRect.x = player.mCanvas.mEnemy.struct_enemy[i].eCurrentFrameRect.x + player.mCanvas.mEnemy.struct_enemy[i].eCurrentFrameRect.dx - (player.mCanvas.mEnemy.struct_enemy[i].eCurrentFrameRect.dx>>1) -getCharacterWidth(struct_Weapon[aWeaponCount].state, struct_Weapon[aWeaponCount].iCharFrameNumber);
									
								}
								else
								{
									// Left-moving hit: the blast's left edge starts at the enemy's
									// centre, 100+20 = 120 in the same example.
									struct_Weapon[aWeaponCount].CurrentAnimFrameRect.x = player.mCanvas.mEnemy.struct_enemy[i].eCurrentFrameRect.x + (player.mCanvas.mEnemy.struct_enemy[i].eCurrentFrameRect.dx>>1);
								}
								setCharacterXOnCanvas(struct_Weapon[aWeaponCount].CurrentAnimFrameRect.x, struct_Weapon[aWeaponCount]);
								return i;
						}
					}
				}
			}
		}
		return -1;
	}
	
	public void checkCollision(int aWeaponCount)
	{
		// The map collision result depends on where the fireball is now, where its next frame
		// would take it and which way it faces.
		if(weaponType == ENEMY_WEAPON)
			mCollisionIndex = enemy.canvas.mMap.CheckCollision(struct_Weapon[aWeaponCount].CurrentAnimFrameRect, struct_Weapon[aWeaponCount].NextAnimFrameRect, struct_Weapon[aWeaponCount].mIsCharacterFlipped, (byte)2);
		else
			mCollisionIndex = player.mCanvas.mMap.CheckCollision(struct_Weapon[aWeaponCount].CurrentAnimFrameRect, struct_Weapon[aWeaponCount].NextAnimFrameRect, struct_Weapon[aWeaponCount].mIsCharacterFlipped, (byte)2);
		
		updateAnimPosition(struct_Weapon[aWeaponCount]);
		/*** X axis collision - To check the block horizontal ***/
		if (((mCollisionIndex & 0x02 /*2*/) == 0x02 /*2*/) && !struct_Weapon[aWeaponCount].mIsCharacterFlipped) //collision occurred while moving right and we keep it at the left extreme
		{
			if(struct_Weapon[aWeaponCount].state == STATE_SMALL_FIREBALL_MOVE)
			{
				struct_Weapon[aWeaponCount].state = STATE_SMALL_FIREBALL_BLAST;
				struct_Weapon[aWeaponCount].iCharFrameNumber = 1;
			}
			else if(struct_Weapon[aWeaponCount].state == STATE_BIG_FIREBALL_MOVE)
			{
				struct_Weapon[aWeaponCount].state = STATE_BIG_FIREBALL_BLAST;
				struct_Weapon[aWeaponCount].iCharFrameNumber = 1;
			}
			updateAnimPosition(struct_Weapon[aWeaponCount]);
			if(weaponType == ENEMY_WEAPON)
				struct_Weapon[aWeaponCount].CurrentAnimFrameRect.x = enemy.canvas.mMap.Tile_X_Cordinate.x - (getCharacterWidth(struct_Weapon[aWeaponCount].state, struct_Weapon[aWeaponCount].iCharFrameNumber));
			else
			{
				struct_Weapon[aWeaponCount].CurrentAnimFrameRect.x = player.mCanvas.mMap.Tile_X_Cordinate.x - (getCharacterWidth(struct_Weapon[aWeaponCount].state, struct_Weapon[aWeaponCount].iCharFrameNumber));
				// The hero's blast x is recorded only on the first frame of a small-fireball
				// blast, so later frames do not overwrite it.
				if(struct_Weapon[aWeaponCount].state == STATE_SMALL_FIREBALL_BLAST && struct_Weapon[aWeaponCount].iCharFrameNumber == 1)
				player.mBulletBlastX = (short)struct_Weapon[aWeaponCount].CurrentAnimFrameRect.x;
			}
		} 
		else if (((mCollisionIndex & 0x08 /*8*/) == 0x08 /*8*/) && struct_Weapon[aWeaponCount].mIsCharacterFlipped) //collision occurred while moving left and we keep it at the right extreme
		{
			if(struct_Weapon[aWeaponCount].state == STATE_SMALL_FIREBALL_MOVE)
			{
				struct_Weapon[aWeaponCount].state = STATE_SMALL_FIREBALL_BLAST;
				struct_Weapon[aWeaponCount].iCharFrameNumber = 1;
			}
			else if(struct_Weapon[aWeaponCount].state == STATE_BIG_FIREBALL_MOVE)
			{
				struct_Weapon[aWeaponCount].state = STATE_BIG_FIREBALL_BLAST;
				struct_Weapon[aWeaponCount].iCharFrameNumber = 1;
			}
			updateAnimPosition(struct_Weapon[aWeaponCount]);
			if(weaponType == ENEMY_WEAPON)
				struct_Weapon[aWeaponCount].CurrentAnimFrameRect.x = enemy.canvas.mMap.Tile_X_Cordinate.x;
			else
			{
				struct_Weapon[aWeaponCount].CurrentAnimFrameRect.x = player.mCanvas.mMap.Tile_X_Cordinate.x;
				if(struct_Weapon[aWeaponCount].state == STATE_SMALL_FIREBALL_BLAST && struct_Weapon[aWeaponCount].iCharFrameNumber == 1)
					player.mBulletBlastX = (short)struct_Weapon[aWeaponCount].CurrentAnimFrameRect.x;
			}
		}
	}	
	public void updateWeaponPosition(int aWeaponCount)
	{
		// Blasting fireballs skip tile collision so they stay where the hit placed them.
		if(struct_Weapon[aWeaponCount].state != STATE_SMALL_FIREBALL_BLAST && struct_Weapon[aWeaponCount].state != STATE_BIG_FIREBALL_BLAST)
			checkCollision(aWeaponCount);
		// Converts to screen space using the map scroll. The slot is dropped if its left edge is
		// past the screen width or its right edge is left of 0. With map x 500, width 240 and
		// fireball x 760, 260 > 240, so the slot is deactivated.
		if(StateCommonData.screen_Width <  (struct_Weapon[aWeaponCount].CurrentAnimFrameRect.x - BenGame.getMapXPosition()) || 0 > struct_Weapon[aWeaponCount].CurrentAnimFrameRect.x + struct_Weapon[aWeaponCount].CurrentAnimFrameRect.dx- BenGame.getMapXPosition())
		{
			struct_Weapon[aWeaponCount].mIsActive = false;
			struct_Weapon[aWeaponCount].collided = false;
			struct_Weapon[aWeaponCount].state = 0;
			struct_Weapon[aWeaponCount].iCharFrameNumber = 0;
		}
		// Only live slots push their rectangle to the canvas.
		if(struct_Weapon[aWeaponCount].mIsActive)
		{
			setCharacterXOnCanvas(struct_Weapon[aWeaponCount].CurrentAnimFrameRect.x, struct_Weapon[aWeaponCount]);
			setCharacterYOnCanvas(struct_Weapon[aWeaponCount].CurrentAnimFrameRect.y, struct_Weapon[aWeaponCount]);
			setCharacterWidth(struct_Weapon[aWeaponCount].CurrentAnimFrameRect.dx, struct_Weapon[aWeaponCount]);
			setCharacterHeight(struct_Weapon[aWeaponCount].CurrentAnimFrameRect.dy, struct_Weapon[aWeaponCount]);
		}
		// Cleared on every call, so the flag stays set for at most one frame.
		struct_Weapon[aWeaponCount].mIsAnimPosUpdated = false;
	}
}

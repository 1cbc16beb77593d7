/*
 * Keeps the map's placed objects for a level: it loads their layered positions and animation ids
 * from a resource, draws and animates them each frame, and turns overlaps with the player or the
 * player's weapons into pickups, score, health, lever and door effects and camera pans. readMap
 * must run before rendering or collision, since those walk pMapLayerInfo and use noOfMapLayers.
 * mapObjectCollision depends on setRectangleforPlayer having supplied the player rectangle. Entry
 * state (animId, current_frame, tileX/tileY, isActive) is shared: collision switches an entry's
 * animation, and drawBodyPartMapObjects plays it and then retires or reverts it. Static scores and
 * flags are shared with the game canvas.
 */
package Game;

import Project.JDisplay;
import Project.JImage;

import StateManager.StateCommonData;

import java.io.DataInputStream;
import java.io.InputStream;

public class MapObject implements MapObjectInterface
{
	// Map variables..........................
	int 	mapWidth;		/* width of the map */ 
	int 	mapHeight;	/* height of the map */

	
	/**
	 * Layer count read from the map file; rendering and collision loop over this many layers,
	 * while per-layer entry counts come from each pMapLayerInfo row's length.
	 */
	byte    noOfMapLayers;
	short   noOfMapAnimations;
	short   noOfFramesInEachMapLayer;
	byte    iNOFBitmaps;
	JImage  mapImage[];

	int		animationFrameNumber;
	/**
	 * Entries indexed [layer][entry], each carrying a tile id, an animation id, a position and an
	 * active flag; level-specific code reaches fixed entries such as [0][2] or [i][9] directly by
	 * index.
	 */
	struct_MapLayerInfo pMapLayerInfo[][];
    JavaReader jr;

	/**
	 * A single scratch rectangle that getRectangles refills and returns on each call, so no
	 * rectangle it hands out stays valid past the next call.
	 */
	Rectangle Frame;
	
	/**
	 * Five level-1 tutorial flags: a set entry lets TutorialPointsAppear show that tutorial's
	 * objects again.
	 */
	public boolean TutorialObjectActivate[]={false,false,false,false,false};
	/**
	 * Five level-1 flags that, once set, keep a tutorial's objects hidden for good; both disappear
	 * and appear checks test them first.
	 */
	public boolean PermanentlyObjectDeActivate[]={false,false,false,false,false};
	public boolean Playerclimb;
	
	private int mXpos[] ;
	private int mYpos[] ;
	private int mAnimationID[];


	public BenGame mCanvas;

	/**
	 * Static, so the running score is shared by every instance and readable without one.
	 */
	public static int levelScore;
	
	/**
	 * Four rows of pickup bookkeeping, filled by readMap and updateHealthAndScore.
	 */
	public short mapObjectXYforScoreTable[][];

	Rectangle MapObjectRectangle,PlayerRect;
	
	public static boolean mLeverPressed;
	int mNoOfLayers;
	short mNoOfFrames;
	short mNoOfLayersInEachFrame;
	
	StateCommonData pCommonData;
	CAnim pAnim;

	/**
	 * Only stores the collaborators and allocates the scratch rectangles and score table; map data
	 * and images stay empty until readMap and loadImages run.
	 */
	public MapObject(BenGame aCanvas,StateCommonData aStateCommonData, CAnim aCAnim)
	{
		//Get the object to the CommonDataParameter sharedobject.
		pCommonData = aStateCommonData;
		pAnim = aCAnim;
		mCanvas = aCanvas;
		jr = new JavaReader();
		mapObjectXYforScoreTable = new short[4][3];
		Frame = new Rectangle(0,0,0,0);
		PlayerRect = new Rectangle(0,0,0,0);
		MapObjectRectangle = new Rectangle();
	}
	/**
	 * Loads one image per path, indexed like the layers so renderMapObjects can draw layer i from
	 * mapImage[i]; it does nothing while images are already loaded, so unloadMapObjectResourse
	 * must run before a reload takes new paths.
	 */
	public void loadImages(String [] imagepath)
	{
		if (mapImage == null) {
			mapImage = new JImage[imagepath.length];
			for (int i = 0; i < imagepath.length; i++) {
				mapImage[i] = new JImage();
				mapImage[i].load(imagepath[i], null);
			}
		}
	}
	
	/**
	 * Reads, in order, width and height as shorts and a layer-count byte, then for each layer a
	 * short entry count followed by that many records of short tile id, byte animation id and int
	 * x and y; every entry starts active.
	 */
	public void readMap(String mapFile)
	{
		InputStream in = null;
		try {
			in = getClass().getResourceAsStream(mapFile);
			DataInputStream dis = new DataInputStream(in);
			mapWidth = jr.readShort(dis);
			mapHeight = jr.readShort(dis);
			
			noOfMapLayers= jr.readByte(dis);
			// Each layer gets its own row sized by the count read next, so rows may differ in
			// length.
			pMapLayerInfo = new struct_MapLayerInfo[noOfMapLayers][];
			for (int i = 0; i < noOfMapLayers; i++) 
			{
				noOfFramesInEachMapLayer= jr.readShort(dis);
				pMapLayerInfo[i]=new struct_MapLayerInfo[noOfFramesInEachMapLayer];
				
				for (int j = 0; j < noOfFramesInEachMapLayer; j++) 
				{
					pMapLayerInfo[i][j] = new struct_MapLayerInfo();
					pMapLayerInfo[i][j].tile_Id= jr.readShort(dis);
					pMapLayerInfo[i][j].animId= jr.readByte(dis);
					pMapLayerInfo[i][j].tileX= jr.readInt(dis);
					pMapLayerInfo[i][j].tileY= jr.readInt(dis);
					// current_frame is not set here, so it keeps the field's default.
					pMapLayerInfo[i][j].isActive = true;
				}
			}
			// On level 1 the first seven entries of layer 0 start hidden; the tutorial methods
			// later show and hide them as the player progresses.
			if(BenGame.mCurrentLevel==1)
			{
				pMapLayerInfo[0][0].isActive=false;
				pMapLayerInfo[0][1].isActive=false;
				pMapLayerInfo[0][2].isActive=false;
				pMapLayerInfo[0][3].isActive=false;
				pMapLayerInfo[0][4].isActive=false;
				pMapLayerInfo[0][5].isActive=false;
				pMapLayerInfo[0][6].isActive=false;
			}

			// Mode 1 clears every tutorial flag so the level-1 tutorial runs from the start; mode
			// 0 marks all five as permanently retired, so TutorialPointsAppear never reshows them.
			if(StateCommonData.mGameMode==1)
			{
			if(BenGame.mCurrentLevel==1)
			{
				for(int i=4;i>=0;i--)
				{
					PermanentlyObjectDeActivate[i]=false;
				TutorialObjectActivate[i]=false;
				}
			}
			}
			else if (StateCommonData.mGameMode==0)
			{
				if(BenGame.mCurrentLevel==1)
				{
					for(int i=4;i>=0;i--)
					{
						PermanentlyObjectDeActivate[i]=true;
				
					}
				}
				
			}
			evaluateInitials();
			
			//Monster
			mapObjectXYforScoreTable[0][1]=500;
			// Column 0 counts pickups and restarts at zero on each load, while column 1 holds the
			// points each kind is worth; these values match what updateHealthAndScore adds, such
			// as 50 for a coin.
			mapObjectXYforScoreTable[0][0]=0;
			//Big-key
			mapObjectXYforScoreTable[1][1]=1000;
			mapObjectXYforScoreTable[1][0]=0;
			//Coins
			mapObjectXYforScoreTable[2][1]=50;
			mapObjectXYforScoreTable[2][0]=0;
			//Keys
			mapObjectXYforScoreTable[3][1]=1000;
			mapObjectXYforScoreTable[3][0]=0;

		}
		catch (Exception ex) {
			// Any failure, including a missing resource or a short file, is only printed, leaving
			// the fields as far as the read got.
			System.out.println(" readMap " + ex);
		}
		finally {
			// Closing runs whether or not reading failed; an error while closing is ignored.
			if (in != null) {
				try {
					in.close();
				}
				catch (Exception e) {
				}
			}
		}
	  }
	
			/**
			 * Drops each layer row and then the outer array; afterwards the rendering and
			 * collision methods cannot be used until readMap runs again.
			 */
			public void realeaseMapObjectsData()
			{
				int i=0,j=0;
				
				if(pMapLayerInfo!=null)
				{
					int noOflayers = pMapLayerInfo.length;
					
					for (i = 0; i < noOflayers; i++) 
					{
						if(pMapLayerInfo[i]!=null)
							pMapLayerInfo[i]=null;
					}
					
					pMapLayerInfo=null;
				}
			}

			/**
			 * Destroys each loaded image before dropping it, then drops the reader, the rectangles
			 * and the layer data; loadImages and readMap must both run again before the object is
			 * used.
			 */
			public void unloadMapObjectResourse()
			{ 
				
				for (byte i = 0; mapImage != null && i < mapImage.length; i++) {
					if (mapImage[i] != null) {
						mapImage[i].destroy();
						mapImage[i] = null;
					}
				}
				
				if(mapImage != null)
					mapImage=null;
				
				if(jr!=null)
					jr=null;
				
				
				if(MapObjectRectangle!=null)
					MapObjectRectangle=null;
				
				if(PlayerRect!=null)
					PlayerRect=null;
				
				if(Frame!=null)
					Frame=null;
				realeaseMapObjectsData();
			}
		
	/**
	 * Copies each entry's x, y and animation id into the parallel arrays mXpos, mYpos and
	 * mAnimationID.
	 */
	public void evaluateInitials()
	{
		int p = 0, q=0, r=0;
		
		for(int i=0;i<noOfMapLayers;i++)
		{
			int noofFramesinEachMapLayer = pMapLayerInfo[i].length;
			
			// The arrays are recreated for every layer, so after the loop they are sized to the
			// last layer.
			mXpos = new int[noofFramesinEachMapLayer];
			mYpos = new int[noofFramesinEachMapLayer];
			mAnimationID = new int[noofFramesinEachMapLayer];
			
			for(int j=noofFramesinEachMapLayer;j>0;j--)
			{
				
				// p, q and r are never reset between layers; this guard keeps writes within the
				// current arrays' length.
				if((p<mYpos.length) )
				{
					mXpos[p++] = pMapLayerInfo[i][noofFramesinEachMapLayer -j].tileX;
					mYpos[q++] = pMapLayerInfo[i][noofFramesinEachMapLayer -j].tileY;
					mAnimationID[r++] = pMapLayerInfo[i][noofFramesinEachMapLayer -j].animId;
				}
			}
		}
	}
		
	/**
	 * Draws every entry of every layer, offset by the map scroll position; negative scroll values
	 * are clamped to zero first.
	 */
	public void renderMapObjects(JDisplay g, int mapX,int mapY,int displayWidth,int displayHeight)
	{
		if(mapX<0)
			mapX = 0;
		if(mapY<0)
			mapY = 0;

				for(int i=0;i<noOfMapLayers;i++)
				{
					int noofFramesinEachMapLayer = pMapLayerInfo[i].length;

					// j counts down from n to 1, so index n-j visits entries 0 to n-1 in order;
					// the same pattern recurs in mapObjectCollision.
					for(int j=noofFramesinEachMapLayer;j>0;j--)
					{
						{
						int tile_id = pMapLayerInfo[i][noofFramesinEachMapLayer -j].tile_Id;
						int animationID = pMapLayerInfo[i][noofFramesinEachMapLayer -j].animId;

						int renderX = pMapLayerInfo[i][noofFramesinEachMapLayer -j].tileX;
						int renderY = pMapLayerInfo[i][noofFramesinEachMapLayer -j].tileY ;

							// A positive tile id is a still image clipped from the layer's sprite
							// sheet; zero or less means an animated object, which goes to
							// drawBodyPartMapObjects. The still path does not check isActive.
							if(tile_id>0)
							{
								int clipX = pAnim.pClippingInfo[i][tile_id].x;
								int clipY = pAnim.pClippingInfo[i][tile_id].y;
								int clipWidth = pAnim.pClippingInfo[i][tile_id].dx;
								int clipHeight = pAnim.pClippingInfo[i][tile_id].dy;
								// Draws only when the clip overlaps the view. For example, renderX
								// 100 with width 20 and mapX 110 with display width 240 passes,
								// since 120 > 110 and 100 < 350, and is drawn at screen x -10.
								if (((renderX + clipWidth) > mapX) && ((renderX) < (mapX	+ displayWidth))&& ((renderY + clipHeight) > mapY)&& ((renderY) < (mapY+ displayHeight)))
								{
									g.drawImage(mapImage[i],
											renderX - mapX,
											renderY - mapY,
											clipX, clipY, clipWidth,
											clipHeight, 0, 1);
								}
							}
							else
							{
								// Passes the entry's layer and index so the animation code can
								// update that entry's frame and position in place.
								drawBodyPartMapObjects(g,animationID,i,noofFramesinEachMapLayer -j,renderX,renderY,mapX,mapY,displayWidth,displayHeight);	
							}
						}
					}
				}
	}


	/**
	 * Advances one animated entry by a frame and draws it. Once the frame counter reaches the
	 * animation's frame count, the counter wraps to 0 and one-shot animations end.
	 */
	public void drawBodyPartMapObjects(JDisplay g,int  animationID,int aFirstIndex,int aSecondIndex,int renderX,int  renderY,int mapX,	int mapY,int  displayWidth,int displayHeight)
	{
		int noOfFramesInAnimation   = pAnim.pMapAnimation[animationID].NOFFrames; 
		int aCurrentFrame = pMapLayerInfo[aFirstIndex][aSecondIndex].current_frame;
		
		// Reaching the end takes a whole call: the counter is reset and the entry is drawn at
		// frame 0 with no advance.
		if(aCurrentFrame >= noOfFramesInAnimation)
		{
			aCurrentFrame = 0;
			pMapLayerInfo[aFirstIndex][aSecondIndex].current_frame = 0;
			
			// These animations play once: the entry becomes inactive after its last frame.
			// Collision switches pickups to 2, big keys to 12 and weapon-hit objects to 1, so each
			// disappears after that animation.
			if((animationID==2)||(animationID==27)||(animationID==29) || (animationID==14)||(animationID==33)||(animationID==12)|| (animationID==41) || (animationID==15) || (animationID==1))
			{
				
				pMapLayerInfo[aFirstIndex][aSecondIndex].isActive=false;
        		if (animationID==27 || animationID==29)
        		{
					mCanvas.mIsDynPanPaused = false;
				}
			}
			// Lever and switch animations 25, 35, 37 and 39 fall back to 24, 34, 36 and 38 once
			// played, so the object can be triggered again.
			if (animationID==25)
				pMapLayerInfo[aFirstIndex][aSecondIndex].animId = 24;
			else if (animationID==35)
				pMapLayerInfo[aFirstIndex][aSecondIndex].animId = 34;
			else if (animationID==37)
				pMapLayerInfo[aFirstIndex][aSecondIndex].animId = 36;
        	else if (animationID==39)
				pMapLayerInfo[aFirstIndex][aSecondIndex].animId = 38;
		}
		
		else if(!mCanvas.mPause && !mCanvas.mIsScoreBoardDisplayed && !mCanvas.mIsAlertOn)
		{
			// Frames advance only while the game is not paused, showing the score board or showing
			// an alert, which freezes animated objects during those screens.
			pMapLayerInfo[aFirstIndex][aSecondIndex].current_frame++;

			if(pMapLayerInfo[aFirstIndex][aSecondIndex].current_frame<pAnim.pMapAnimation[animationID].NOFFrames)
			{
				// Each frame carries an x and y offset added to the entry's position, so
				// animations can move their object; the renderX and renderY passed in were read
				// before this, so the move shows on the next call.
				pMapLayerInfo[aFirstIndex][aSecondIndex].tileX += pAnim.pMapAnimation[animationID].pMapAnimationFrame[pMapLayerInfo[aFirstIndex][aSecondIndex].current_frame].FrameX;
				pMapLayerInfo[aFirstIndex][aSecondIndex].tileY += pAnim.pMapAnimation[animationID].pMapAnimationFrame[pMapLayerInfo[aFirstIndex][aSecondIndex].current_frame].FrameY;
			}
		}

		// Draws aCurrentFrame, the value read before the increment, and skips inactive entries
		// entirely.
		if(pMapLayerInfo[aFirstIndex][aSecondIndex].isActive)
			pAnim.drawFrame(g, false,animationID,aCurrentFrame,renderX,renderY,mapX,mapY,displayWidth,displayHeight,mapImage);
	}

	/**
	 * Applies a pickup's effect by animation id; ids not listed change nothing. levelScore is
	 * static, so the score survives across instances.
	 */
	public void updateHealthAndScore(int aAnimID)
	{
		switch(aAnimID)
		{
			//Coin
			case 5:
				levelScore+=50;
				mapObjectXYforScoreTable[2][0]++;
			break;
			//Gold Coins
			case 6:
				levelScore+=1000;
				mapObjectXYforScoreTable[3][0]++;
			break;
			// Subtracts 20 health with no lower limit applied in this method.
			case 30:
				mCanvas.mDpsInfo.struct_DPSInfo[Player.mHeroType].iHp -=20;
			break;
			//Carry Bonus
			case 7: 
			// A pickup of this kind heals 20 when the player is below maximum health; at full
			// health it is worth 500 points instead. The heal itself is not capped here.
			if(mCanvas.mDpsInfo.struct_DPSInfo[Player.mHeroType].iHp >= mCanvas.mDpsInfo.mPlayerMaxHealth)
			{
				levelScore += 500;
				mapObjectXYforScoreTable[0][0]++;
			}
			else
			{
				mCanvas.mDpsInfo.struct_DPSInfo[Player.mHeroType].iHp +=20;
			}
			break;
			//Glass Potion
			case 8:	
			// Below maximum this pickup restores health to full; at full health it gives 1000
			// points.
			if(mCanvas.mDpsInfo.struct_DPSInfo[Player.mHeroType].iHp >= mCanvas.mDpsInfo.mPlayerMaxHealth)
			{
				levelScore += 1000;
				mapObjectXYforScoreTable[1][0]++;
			}
			else
			{
				mCanvas.mDpsInfo.struct_DPSInfo[Player.mHeroType].iHp = mCanvas.mDpsInfo.mPlayerMaxHealth;
			}
			break;
			//Big Key 
			case 11:	
				// Adds a life only while lives are under 2; otherwise it converts to 1000 points.
				if(BenGame.mPlayerLifes < 2)
				{
						BenGame.mPlayerLifes++;
				}
				else
				{
					levelScore += 1000;
					mapObjectXYforScoreTable[1][0]++;
				}
   			 	break;
		}
	}

	/**
	 * Fills the shared Frame rectangle and returns it, so callers receive the same object every
	 * time.
	 */
	public Rectangle getRectangles(int x,int y,int dx,int dy)
	{
		
		Frame.x=x;
		Frame.y=y;
		Frame.dx=dx;
		Frame.dy=dy;
		return Frame;
	}

	//Getting the Playerrect from the Ben.java
	public void setRectangleforPlayer(Rectangle mPlayerRect)
	{	
		
		// Keeps the caller's rectangle itself, so later changes to it by the owner are seen by
		// collision checks here.
		PlayerRect = mPlayerRect;
	
	}

	/**
	 * Runs one collision pass over every active entry, changing entry animations, player, weapon,
	 * health and score state, and the map's collision grid as overlaps require.
	 */
	public void mapObjectCollision()
	{
		//LEVEL_3 Lever
		if(BenGame.mCurrentLevel==5)
		{	
			// On level 5, when entry 2 of layer 0 shows animation 22, the level status is set to 4
			// once the player's centre is within one character width horizontally and one
			// character height vertically of that entry's position.
			if(pMapLayerInfo[0][2].animId==22)
			{
				int vLevel3_Lever1X = pMapLayerInfo[0][2].tileX;
				int vLevel3_Lever1Y = pMapLayerInfo[0][2].tileY;

				if((Math.abs(vLevel3_Lever1X - (mCanvas.mBen.getCharacterXOnCanvas(mCanvas.mBen.struct_Player) +(mCanvas.mBen.getCharacterWidth(mCanvas.mBen.struct_Player)>>1)))<mCanvas.mBen.getCharacterWidth(mCanvas.mBen.struct_Player))&&
				(Math.abs(vLevel3_Lever1Y - (mCanvas.mBen.getCharacterYOnCanvas(mCanvas.mBen.struct_Player) +(mCanvas.mBen.getCharacterHeight(mCanvas.mBen.struct_Player)>>1)))<mCanvas.mBen.getCharacterHeight(mCanvas.mBen.struct_Player)))
				{
					BenGame.mStatusOfLevel=4;
				}

			}
		}

		// The frame index is clamped to 0 when it is past the end, so the frame size lookup stays
		// in range in the call where drawBodyPartMapObjects would wrap it.
		for(int i=0;i<noOfMapLayers;i++)
		{
			int noofFramesinEachMapLayer = pMapLayerInfo[i].length;
			for(int j=noofFramesinEachMapLayer;j>0;j--)
			{
				// Inactive entries are skipped for both player and weapon checks.
				if(pMapLayerInfo[i][noofFramesinEachMapLayer -j].isActive)
				{
				
				int tile_id = pMapLayerInfo[i][noofFramesinEachMapLayer -j].tile_Id;
				int animationID = pMapLayerInfo[i][noofFramesinEachMapLayer -j].animId;

				int renderX = pMapLayerInfo[i][noofFramesinEachMapLayer -j].tileX;
				int renderY = pMapLayerInfo[i][noofFramesinEachMapLayer -j].tileY;
				int current_frame = ((pMapLayerInfo[i][noofFramesinEachMapLayer -j].current_frame >= pAnim.pMapAnimation[animationID].NOFFrames)?0:pMapLayerInfo[i][noofFramesinEachMapLayer -j].current_frame);


				// MapObjectRectangle now aliases the shared Frame and holds this entry's bounds
				// until the next getRectangles call.
				MapObjectRectangle =  getRectangles(renderX,renderY,pAnim.pMapAnimation[animationID].pMapAnimationFrame[current_frame].FrameWidth,pAnim.pMapAnimation[animationID].pMapAnimationFrame[current_frame].FrameHeight);
				
				// Player pickups and triggers apply only while the player has health left; the
				// weapon check further down does not depend on this.
				if(mCanvas.mDpsInfo.getPlayerHealth() > 0)
                {
					if(mapObjectCollisionDetection(MapObjectRectangle,PlayerRect))
					{
						switch(animationID)
						{
							// All four pickup ids switch to one-shot animation 2 and restart it;
							// the original id is still passed so the right effect applies.
							case 8: 
							case 7:
							case 6: 
							case 5: 
								// Potion
								pMapLayerInfo[i][noofFramesinEachMapLayer -j].animId=2;
								pMapLayerInfo[i][noofFramesinEachMapLayer -j].current_frame = 0;
								updateHealthAndScore(animationID);
								break;
							// bigkey
							case 11:
								// The effect applies first, then the entry switches to one-shot
								// animation 12 so it disappears after playing.
								updateHealthAndScore(11);
								pMapLayerInfo[i][noofFramesinEachMapLayer -j].animId=12;
								pMapLayerInfo[i][noofFramesinEachMapLayer -j].current_frame = 0;
                                    
								break;
							// Switches to animation 15 and shifts the position by half of each
							// size change, keeping the object centred, then turns on the player's
							// invincibility with a timer of 8000.
							case 14:
								if(pMapLayerInfo[i][noofFramesinEachMapLayer -j].current_frame >= pAnim.pMapAnimation[animationID].NOFFrames)
								{
									pMapLayerInfo[i][noofFramesinEachMapLayer -j].current_frame = 0;
								}
								int prevwidth,currwidth;
								int prevheight,currheight;
								prevwidth = pAnim.pMapAnimation[animationID].pMapAnimationFrame[pMapLayerInfo[i][noofFramesinEachMapLayer -j].current_frame].FrameWidth;
								prevheight = pAnim.pMapAnimation[animationID].pMapAnimationFrame[pMapLayerInfo[i][noofFramesinEachMapLayer -j].current_frame].FrameHeight;
								pMapLayerInfo[i][noofFramesinEachMapLayer -j].animId=15;
								pMapLayerInfo[i][noofFramesinEachMapLayer -j].current_frame = 0;
								currwidth = pAnim.pMapAnimation[pMapLayerInfo[i][noofFramesinEachMapLayer -j].animId].pMapAnimationFrame[pMapLayerInfo[i][noofFramesinEachMapLayer -j].current_frame].FrameWidth;
								currheight = pAnim.pMapAnimation[pMapLayerInfo[i][noofFramesinEachMapLayer -j].animId].pMapAnimationFrame[pMapLayerInfo[i][noofFramesinEachMapLayer -j].current_frame].FrameHeight;
								
								// Keeps the object centred while its frame size changes from
								// animation 14's to animation 15's. For example, a width going from
								// 20 to 30 moves x by 5.
								pMapLayerInfo[i][noofFramesinEachMapLayer -j].tileX += (((currwidth-prevwidth)>>1));
								pMapLayerInfo[i][noofFramesinEachMapLayer -j].tileY += (((currheight- prevheight)>>1));

								mCanvas.mBen.misInvincible  = true;
								mCanvas.mBen.mInvincibleTimer  =  8000 ;
								break;
								
							//Lever
                            case 24:
                                // Starts lever animation 25, which reverts to 24 once played, and
                                // puts the player into state 16 from its first frame.
                                pMapLayerInfo[i][noofFramesinEachMapLayer -j].animId=25;
                                pMapLayerInfo[i][noofFramesinEachMapLayer -j].current_frame = 0;
							mCanvas.mBen.struct_Player.jumpState=28;
								mCanvas.mBen.struct_Player.state = (byte)16;
								mCanvas.mBen.struct_Player.iCharFrameNumber = 1;
									// For hero types 1 and 2 the player frame is centred
									// horizontally on the lever and its bottom edge is aligned
									// with the lever's bottom edge.
									if ((Player.mHeroType==2)||(Player.mHeroType==1))
									{
										mCanvas.mBen.struct_Player.CurrentAnimFrameRect.x = MapObjectRectangle.x + ((MapObjectRectangle.dx >> 1) - (mCanvas.mBen.struct_Player.CurrentAnimFrameRect.dx >> 1));
										mCanvas.mBen.struct_Player.CurrentAnimFrameRect.y = MapObjectRectangle.y+ (MapObjectRectangle.dy - mCanvas.mBen.struct_Player.CurrentAnimFrameRect.dy );

									}
								break;
                            // All five ids share this case, but only 17 and 20 have effects below;
                            // 16, 19 and 22 change nothing here.
                            case 16:
                            case 17:
                            case 19:
                            case 20:
                            case 22:

								if(animationID==17)
								{
									// Nothing happens while a camera pan is already running, so a
									// switch cannot retrigger during its own pan.
									if(!mCanvas.mDynPanActivated)
									{
										int tileColId,tileRowId;
										
										//LEVEL_3 Lighting 1	
										if(BenGame.mCurrentLevel==5)
										{
										// On level 5 entries 2 and 3 take animation 23; level 6
										// chooses its targets by which entry was touched, 11 or 1.
										pMapLayerInfo[i][2].animId=23;
										pMapLayerInfo[i][3].animId=23;
										}
										else if(BenGame.mCurrentLevel==6)
										{
											if(noofFramesinEachMapLayer -j==11)
											{
											
												pMapLayerInfo[i][12].animId=23;
												pMapLayerInfo[i][13].animId=23;
											
											}
											else if(noofFramesinEachMapLayer -j==1)
											{
												pMapLayerInfo[i][2].animId=23;
												pMapLayerInfo[i][3].animId=23;
												pMapLayerInfo[i][4].animId=27;
												pMapLayerInfo[i][4].current_frame=0;
												// Divides the door entry's x and y by 12 to get a
												// column and row, then masks six stacked cells with
												// 0xFF00, which keeps the upper byte and clears the
												// lower one, for example 0x1234 becomes 0x1200.
												tileColId = pMapLayerInfo[i][4].tileX/12;
											tileRowId = pMapLayerInfo[i][4].tileY/12;
											for(int k=0;k<6;k++)
												{
												Map.MapData.MapBoundArray[tileRowId+k][tileColId]&=0xFF00;
												}
										}
										}

										// After the pan is set up the switch restarts at frame 0
										// and takes animation 18, which is outside this case's
										// ids, so it no longer triggers.
										pMapLayerInfo[i][noofFramesinEachMapLayer -j].current_frame = 0;
										if(BenGame.mCurrentLevel==5)
										{
										mCanvas.mDynPanActivated = true;
										// Pans the camera from the current map position to centre
										// entry 4 horizontally and place it near the bottom of the
										// screen, using animation 13's size.
										mCanvas.setDynPanningParameters(BenGame.getMapXPosition(), BenGame.getMapYPosition(), pMapLayerInfo[i][4].tileX - (StateCommonData.screen_Width >>1) + (pAnim.pMapAnimation[13].AnimationWidth>>1), pMapLayerInfo[i][4].tileY + (pAnim.pMapAnimation[13].AnimationHeight) + 12 - StateCommonData.screen_Height, (short)4);
										}
										else if (BenGame.mCurrentLevel==6 && (noofFramesinEachMapLayer -j==11) )
										{
											// On level 6 only the touch of entry 11 sets the
											// static lever flag and pans toward entry 14, centred
											// using animation 28's size.
											mLeverPressed=true;
											mCanvas.mDynPanActivated = true;
									mCanvas.setDynPanningParameters(BenGame.getMapXPosition(), 	BenGame.getMapYPosition(),pMapLayerInfo[i][14].tileX - (StateCommonData.screen_Width >>1) 
									+ (pAnim.pMapAnimation[28].AnimationWidth>>1), pMapLayerInfo[i][14].tileY - (StateCommonData.screen_Height >>1) + (pAnim.pMapAnimation[28].AnimationHeight>>1), (short)14);
										}

										pMapLayerInfo[i][noofFramesinEachMapLayer -j].animId=18;
										
									}
								} 
								else if(animationID==20)
								{	
									int tileColId,tileRowId;
									if(!mCanvas.mDynPanActivated)
									{
										// Switch 20 takes animation 21 first; the targets depend
										// on the level and, on level 7, on which entry was
										// touched.
										pMapLayerInfo[i][noofFramesinEachMapLayer -j].animId=21;
										
											if(BenGame.mCurrentLevel==5)
											{
									pMapLayerInfo[i][6].animId=23;
									pMapLayerInfo[i][7].animId=23;
									}
										else if(BenGame.mCurrentLevel==6)
										{
											pMapLayerInfo[i][6].animId=23;
											pMapLayerInfo[i][7].animId=23;
											pMapLayerInfo[i][9].animId=27;
											pMapLayerInfo[i][9].current_frame=0;
											tileColId = pMapLayerInfo[i][9].tileX/12;
											tileRowId = pMapLayerInfo[i][9].tileY/12;
											for(int k=0;k<6;k++)
											{
											Map.MapData.MapBoundArray[tileRowId+k][tileColId]&=0xFF00;
											}
										}
										else if(BenGame.mCurrentLevel==7)
										{
											// On level 7 entries 3 and 0 open toward entry 8 and
											// entries 7 and 4 open toward entry 9; each pans the
											// camera and clears six grid cells as above.
											if(noofFramesinEachMapLayer -j==3 || noofFramesinEachMapLayer -j==0)
											{
												pMapLayerInfo[i][1].animId=23;
												pMapLayerInfo[i][2].animId=23;
												mCanvas.mDynPanActivated = true;
												mCanvas.setDynPanningParameters(BenGame.getMapXPosition(), BenGame.getMapYPosition(), pMapLayerInfo[i][8].tileX - (StateCommonData.screen_Width >>1) + (pAnim.pMapAnimation[13].AnimationWidth>>1), pMapLayerInfo[i][8].tileY - (StateCommonData.screen_Height >>1) + (pAnim.pMapAnimation[13].AnimationHeight>>1), (short)8);
												tileColId = pMapLayerInfo[i][8].tileX/12;
												tileRowId = pMapLayerInfo[i][8].tileY/12;
												for(int k=0;k<6;k++)
												{
												Map.MapData.MapBoundArray[tileRowId+k][tileColId]&=0xFF00;
												}
											}
											else if(noofFramesinEachMapLayer -j==7 || noofFramesinEachMapLayer -j==4)
											{
												pMapLayerInfo[i][5].animId=23;
												pMapLayerInfo[i][6].animId=23;
												mCanvas.mDynPanActivated = true;
												mCanvas.setDynPanningParameters(BenGame.getMapXPosition(), BenGame.getMapYPosition(), pMapLayerInfo[i][9].tileX - (StateCommonData.screen_Width >>1) + (pAnim.pMapAnimation[13].AnimationWidth>>1), pMapLayerInfo[i][9].tileY - (StateCommonData.screen_Height >>1) + (pAnim.pMapAnimation[13].AnimationHeight>>1), (short)9);
												tileColId = pMapLayerInfo[i][9].tileX/12;
												tileRowId = pMapLayerInfo[i][9].tileY/12;
												for(int k=0;k<6;k++)
												{
												Map.MapData.MapBoundArray[tileRowId+k][tileColId]&=0xFF00;
												}
											}
										}

										// Level 5 starts its pan after the frame reset; levels 6
										// and 7 already handled theirs above or need none.
										pMapLayerInfo[i][noofFramesinEachMapLayer -j].current_frame = 0;
										if(BenGame.mCurrentLevel==5)
										{
										mCanvas.mDynPanActivated = true;	
										mCanvas.setDynPanningParameters(BenGame.getMapXPosition(), BenGame.getMapYPosition(), pMapLayerInfo[i][9].tileX - (StateCommonData.screen_Width >>1) + (pAnim.pMapAnimation[13].AnimationWidth>>1), pMapLayerInfo[i][9].tileY - (StateCommonData.screen_Height >>1) + (pAnim.pMapAnimation[13].AnimationHeight>>1), (short)9);
										}
									
									}
								}
								break;
								
								// Starts animation 35, which reverts to 34 once played, and puts
								// the player into state 29 from its first frame.
								case 34:
								pMapLayerInfo[i][noofFramesinEachMapLayer -j].animId=35;
								pMapLayerInfo[i][noofFramesinEachMapLayer -j].current_frame = 0;
									mCanvas.mBen.struct_Player.state = (byte)29;
									mCanvas.mBen.struct_Player.iCharFrameNumber = 1;
									
								break;
								
								case 32:
								// Only changes to one-shot animation 33 while the player is in
								// state 28 or 29; other states leave the object unchanged.
								if (mCanvas.mBen.struct_Player.state==(byte)28)
								{
								pMapLayerInfo[i][noofFramesinEachMapLayer -j].animId=33;
								pMapLayerInfo[i][noofFramesinEachMapLayer -j].current_frame = 0;
								}
								else if (mCanvas.mBen.struct_Player.state==(byte)29)
								{
								pMapLayerInfo[i][noofFramesinEachMapLayer -j].animId=33;
								pMapLayerInfo[i][noofFramesinEachMapLayer -j].current_frame = 0;
								
							}
							break;
								
							// Deactivates at once, then takes 20 health through
							// updateHealthAndScore.
							case 30: 	
								pMapLayerInfo[i][noofFramesinEachMapLayer -j].isActive=false;
								updateHealthAndScore(30);
								break;
						}
					}
				}

				// Objects with animation 0 can be broken by weapons, but only for hero types 0 and
				// 3 and only while the object is visible on screen.
				if(animationID == 0 && ((Player.mHeroType == 0 )||(Player.mHeroType == 3 )))
                {
                    // Checks all three weapon slots; each slot may hit only once, since collided
                    // is set as soon as it connects.
                    if(mCanvas.IsVisible(MapObjectRectangle, BenGame.mMap_X_off, BenGame.mMap_Y_off)>0)
                    {
                        for(int k=0;k<3;k++)
                        {
                            if((mapObjectCollisionDetection(MapObjectRectangle,mCanvas.mBen.pWeapon.struct_Weapon[k].CurrentAnimFrameRect))&&(!mCanvas.mBen.pWeapon.struct_Weapon[k].collided)&&(mCanvas.mBen.pWeapon.struct_Weapon[k].mIsActive))
                            {
                                mCanvas.mBen.pWeapon.struct_Weapon[k].collided = true;
                                pMapLayerInfo[i][noofFramesinEachMapLayer -j].animId=1;
                                pMapLayerInfo[i][noofFramesinEachMapLayer -j].current_frame = 0;
								
								//TileRow,TileColumn Evaluation && Updating TileMapValue
								int tileColId = pMapLayerInfo[i][noofFramesinEachMapLayer-j].tileX/12;
								int tileRowId = pMapLayerInfo[i][noofFramesinEachMapLayer-j].tileY/12;
								// Clears the lower byte of four stacked grid cells from the
								// object's tile column and row, using the same 12-unit division
								// and mask as the switch code.
								for(int l=0;l<4;l++)
								{
									Map.MapData.MapBoundArray[tileRowId+l][tileColId]&=0xFF00;
								}
								
								//Weapon state change
                                if(mCanvas.mBen.pWeapon.struct_Weapon[k].state == 0)
                                    mCanvas.mBen.pWeapon.struct_Weapon[k].state = 1;
                                else if(mCanvas.mBen.pWeapon.struct_Weapon[k].state == 2)
                                    mCanvas.mBen.pWeapon.struct_Weapon[k].state = 3;

                                //Weapon Collided Rectangle Change
                                mCanvas.mBen.pWeapon.struct_Weapon[k].iCharFrameNumber = 1;
                                
                                // Places the weapon's x at the object's centre, shifted left by
                                // the weapon's own width when the weapon is not flipped.
                                mCanvas.mBen.pWeapon.struct_Weapon[k].CurrentAnimFrameRect.x = MapObjectRectangle.x + (MapObjectRectangle.dx >>1)+ ((!mCanvas.mBen.pWeapon.struct_Weapon[k].mIsCharacterFlipped)?-(mCanvas.mBen.pWeapon.getCharacterWidth(mCanvas.mBen.pWeapon.struct_Weapon[k].state, mCanvas.mBen.pWeapon.struct_Weapon[k].iCharFrameNumber)):0);
                            }
                        }
                    }
                }
			}
			}
		}
		
	}

	/**
	 * Returns false when either rectangle is null, otherwise the rectangles' own overlap test.
	 */
	public boolean mapObjectCollisionDetection(Rectangle aMapObjectRectangle,Rectangle aBenRect)
	{
		if((aMapObjectRectangle != null) && (aBenRect != null))
		{
			if (aBenRect.checkCollide(aMapObjectRectangle))
			{
				return true;
			}
		}
		return false;
	}
	//Mapobject disappear when moving long a level
	public void TutorialPointsDisappear()
	{
		if(BenGame.mCurrentLevel==1){
			// Passing x 96 hides entries 3 and 6 for good and unlocks tutorial 1; each block runs
			// once because it sets its permanent flag.
			if((PlayerRect.x>=96) && (PermanentlyObjectDeActivate[0]==false) )
		{
			pMapLayerInfo[0][3].isActive=false;
			pMapLayerInfo[0][6].isActive=false;
			PermanentlyObjectDeActivate[0]=true;
			TutorialObjectActivate[1]=true;
		}
		// Entry 7 showing animation 1 means a weapon has hit it, which retires entry 4 and unlocks
		// tutorial 2.
		if((pMapLayerInfo[0][7].animId ==1) &&(PermanentlyObjectDeActivate[1]==false))
		{	
			pMapLayerInfo[0][4].isActive=false;
			
			PermanentlyObjectDeActivate[1]=true;
			TutorialObjectActivate[2]=true;
		}
		// A climb while not flipped retires entries 1 and 2; a flipped climb retires entries 5 and
		// 0 and flags 3 and 4 together. Both clear Playerclimb so the climb counts once.
		if((Playerclimb)&&(PermanentlyObjectDeActivate[2]==false)&&(mCanvas.mBen.struct_Player.mIsCharacterFlipped==false))
		{
			pMapLayerInfo[0][1].isActive=false;
			pMapLayerInfo[0][2].isActive=false;
			PermanentlyObjectDeActivate[2]=true;
			Playerclimb=false;
		}
		if((Playerclimb)&&(PermanentlyObjectDeActivate[4]==false)&&(mCanvas.mBen.struct_Player.mIsCharacterFlipped==true))
		{
			pMapLayerInfo[0][5].isActive=false;
			pMapLayerInfo[0][0].isActive=false;
			PermanentlyObjectDeActivate[4]=true;
			PermanentlyObjectDeActivate[3]=true;
			Playerclimb=false;
		}

		// The death of enemy 7 also retires entry 5 when flag 3 is still clear.
		if( (PermanentlyObjectDeActivate[3]==false)&&(mCanvas.mEnemy.struct_enemy[7].bDied))
		{
			pMapLayerInfo[0][5].isActive=false;

			
			
			PermanentlyObjectDeActivate[3]=true;
			Playerclimb=false;
		}
	
		}}
//Mapobject appear when moving long a level
	public void TutorialPointsAppear()
	{
		if(BenGame.mCurrentLevel==1){
			// Shows again the objects of each unlocked tutorial that has not been retired; a
			// retired flag always wins, so hidden objects stay hidden.
			if((TutorialObjectActivate[0])&&(PermanentlyObjectDeActivate[0]==false))
		{
			pMapLayerInfo[0][3].isActive=true;
			pMapLayerInfo[0][6].isActive=true;
			
		}
		if((TutorialObjectActivate[1])&&(PermanentlyObjectDeActivate[1]==false))
		{
			pMapLayerInfo[0][4].isActive=true;
			
		}
		if((TutorialObjectActivate[2])&&(PermanentlyObjectDeActivate[2]==false))
		{
			pMapLayerInfo[0][1].isActive=true;
			pMapLayerInfo[0][2].isActive=true;
			
		}
		// Entries 5 and 0 return only while both flags 3 and 4 are clear, during a climb with x
		// from 264 up to but not including 384; Playerclimb is then cleared.
		if((PermanentlyObjectDeActivate[3]==false)&&(PermanentlyObjectDeActivate[4]==false))
		{	
			
			if((Playerclimb)&&((PlayerRect.x>=264)&&(PlayerRect.x<384)))
			{
			
			pMapLayerInfo[0][5].isActive=true;
			pMapLayerInfo[0][0].isActive=true;
			Playerclimb=false;
			
			}
		}
		}}

}

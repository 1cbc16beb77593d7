/*
 * Wraps one shared Animation and works on Struct_Character records passed in by the caller. It
 * stores and returns each record's world position and size, and converts position to screen space
 * by subtracting the map scroll from BenGame. It draws a record by calling Animation.Play with its
 * state as the animation index and iCharFrameNumber as the frame. updateAnimPosition moves a
 * record's frame rectangle by the next frame's offset once per clearing of its mIsAnimPosUpdated
 * flag.
 */
package Game;

import Project.JDisplay;

public class Character{

/**
 * Must hold loaded animation data before the size getters, updateAnimPosition or drawCharacter are
 * used.
 */
public Animation charAnimation;

/**
 * An inner, non-static class, so each record is created through an enclosing Character instance.
 */
public class Struct_Character{
	
	
    private int mWidth;
    private int mHeight;
    private int mCharacterX;
    private int mCharacterY;
    public boolean mIsCharacterFlipped;
    public byte state;           // Current state of the monster .
    public byte nextState;       // If monster is in blending state then "nextState" is present next state.
    public byte jumpState;
    public int iCharFrameNumber;
    public boolean b_KEYPRESSED;
    public boolean collided;

    public boolean mIsActive;

    public Rectangle CurrentAnimFrameRect ;
    public Rectangle NextAnimFrameRect;
    public boolean prevAttack;

    public boolean mIsAnimPosUpdated;	//to check whether Animation Position updated	
	
	public Struct_Character()
  	{
		CurrentAnimFrameRect = new Rectangle();
		NextAnimFrameRect = new Rectangle();		
  	}
}	

/**
 * Frees images, then tables, then drops the reference, so a new Animation is needed before drawing
 * again.
 */
public void releaseAniReasourse()
{
 if(charAnimation != null)
 {
	 charAnimation.releaseAnimationImages();
	 charAnimation.releaseAnimationData();
	 charAnimation = null;
 }

}

/**
 * Clears the record's two frame rectangles; the record itself stays with the caller.
 */
public void releaseAniStructure(Struct_Character aStructCharacter)
{
	 if(aStructCharacter.CurrentAnimFrameRect != null)
		 aStructCharacter.CurrentAnimFrameRect = null;

	 if(aStructCharacter.NextAnimFrameRect != null)
		 aStructCharacter.NextAnimFrameRect = null;

	 if(aStructCharacter != null)
		 aStructCharacter = null;
}

/**
 * Example: world x 300 with map x 120 gives screen x 180; a negative map x counts as 0.
 */
public int getCharacterXOnScreen(Struct_Character aStructCharacter)
{
  	int a=0;

  	int mapX = BenGame.getMapXPosition();

  	if(mapX < 0) mapX = 0;

  	a=  aStructCharacter.mCharacterX - mapX;

  return a ;
}

public int getCharacterYOnScreen(Struct_Character aStructCharacter)
{

  int a=0;
	int mapY = BenGame.getMapYPosition();

  if(mapY < 0) mapY = 0;

  a= aStructCharacter.mCharacterY - mapY ;

  return a ;

}
// get position
public int getCharacterXOnCanvas(Struct_Character aStructCharacter)
{
  int a=0;
  a= aStructCharacter.mCharacterX;

  return a ;

}
public int getCharacterYOnCanvas(Struct_Character aStructCharacter)
{
  int a=0;
  a= aStructCharacter.mCharacterY;

  return a ;

}

// set position

public void setCharacterXOnCanvas(int aX , Struct_Character aStructCharacter)
{

 aStructCharacter.mCharacterX = aX;
}

public void setCharacterYOnCanvas(int aY , Struct_Character aStructCharacter)
{
 aStructCharacter.mCharacterY = aY;
}

/**
 * state picks the animation and aFrameNumber the frame, read straight from the loaded tables.
 */
public int getCharacterWidth(byte aState ,int aFrameNumber)
{
  int vFrameWidth=0;
  vFrameWidth = charAnimation.mObjAnimationsArray[aState].AnimationFrames[aFrameNumber].FrameWidth;

  return(vFrameWidth);
}

public int getCharacterHeight(byte aState ,int aFrameNumber)
{
  int vFrameHeight=0;

  vFrameHeight = charAnimation.mObjAnimationsArray[aState].AnimationFrames[aFrameNumber].FrameHeight;

  return(vFrameHeight);
}

/**
 * Returns the width stored by setCharacterWidth, not a frame width.
 */
public int getCharacterWidth(Struct_Character aStructCharacter)
{
 return(aStructCharacter.mWidth);

}

public int getCharacterHeight(Struct_Character aStructCharacter)
{
  return(aStructCharacter.mHeight);

 }

//set height width

public void setCharacterWidth(int aWidth , Struct_Character aStructCharacter)
{
	  aStructCharacter.mWidth = aWidth;

}

public void setCharacterHeight(int aHeight , Struct_Character aStructCharacter)
{
  aStructCharacter.mHeight = aHeight ;
}


/**
 * Applies NextAnimFrameRect's offset to CurrentAnimFrameRect and resizes it to the current frame,
 * at most once until mIsAnimPosUpdated is set false again.
 */
public void updateAnimPosition(Struct_Character aStructCharacter)
 {
	 if(!aStructCharacter.mIsAnimPosUpdated)
 	 {	  
		aStructCharacter.mIsAnimPosUpdated = true;
	
		if(aStructCharacter.mIsCharacterFlipped)
		{		 
			int vWidthDifference = 0;

			// Flipped example: frame width 50, current width 40 and next x 6 give x -= 10 - 6,
			// moving it 4 left.
			vWidthDifference = charAnimation.mObjAnimationsArray[aStructCharacter.state].AnimationFrames[aStructCharacter.iCharFrameNumber].FrameWidth - 
							   aStructCharacter.CurrentAnimFrameRect.dx;

												   
			aStructCharacter.CurrentAnimFrameRect.x -= vWidthDifference - aStructCharacter.NextAnimFrameRect.x;
		}

		else
		{
		 aStructCharacter.CurrentAnimFrameRect.x += aStructCharacter.NextAnimFrameRect.x;
		}

		aStructCharacter.CurrentAnimFrameRect.y += aStructCharacter.NextAnimFrameRect.y;

		aStructCharacter.CurrentAnimFrameRect.dx = charAnimation.mObjAnimationsArray[aStructCharacter.state].AnimationFrames[aStructCharacter.iCharFrameNumber].FrameWidth;
		aStructCharacter.CurrentAnimFrameRect.dy = charAnimation.mObjAnimationsArray[aStructCharacter.state].AnimationFrames[aStructCharacter.iCharFrameNumber].FrameHeight;
 	 }
 }


/**
 * Draws at screen position, with the map scroll subtracted.
 */
public void drawCharacter(JDisplay g,int aTransperancy,Struct_Character aStructCharacter)
{
	int vCharacterXonMap = getCharacterXOnScreen(aStructCharacter);
	int vCharacterYonMap = getCharacterYOnScreen(aStructCharacter);

	charAnimation.Play(g,
					   aStructCharacter.mIsCharacterFlipped,
					   aStructCharacter.state,
					   aStructCharacter.iCharFrameNumber,
					   vCharacterXonMap,
					   vCharacterYonMap,
					   aTransperancy);
}

/**
 * Draws at the stored world coordinates with no map scroll subtracted.
 */
public void drawCharacter(JDisplay g, int aTransperancy, Struct_Character aStructCharacter,boolean WithRespectScreen)
{
	int vCharacterXonMap = aStructCharacter.mCharacterX;
	int vCharacterYonMap = aStructCharacter.mCharacterY;

	charAnimation.Play(g,
					   aStructCharacter.mIsCharacterFlipped,
					   aStructCharacter.state,
					   aStructCharacter.iCharFrameNumber,
					   vCharacterXonMap,
					   vCharacterYonMap,
					   aTransperancy);
}
       
}

/*
 * Holds one text box's position, size and scrolling mode; a new instance spans the whole screen
 * from the origin, with scrolling off and arrows shown.
 */
package Localisation;

import StateManager.StateCommonData;

public class DrawGText
{
	public int TextBox_X, TextBox_Y;
	public int TextBox_W, TextBox_H;
	public int Scrolling;
	public boolean bShowArrows; 
	public int titleY = 10;
	
	public DrawGText()
	{
		TextBox_X = 0;
		TextBox_Y = 0;
		TextBox_W = StateCommonData.screen_Width;
		TextBox_H = StateCommonData.screen_Height;
		Scrolling = TextComponent.SCROLLING_OFF;
		bShowArrows=true;
		
	}
}

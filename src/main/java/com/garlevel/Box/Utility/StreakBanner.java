/*
 * Singleton that pops up a kill-streak message. onKill counts hits and, on the third to eighth hit
 * while no banner is showing, picks a message and places it at the right screen edge. draw, called
 * once per frame, slides it left, flashes it centred once it passes mid-screen, then slides it off
 * the left edge.
 */
package com.garlevel.Box.Utility;

import com.garlevel.Box.GameAssets;

import javax.microedition.lcdui.Graphics;

public final class StreakBanner {
	
	private String[] messages={"TRIPLE KILL!!","KILLING SPREE!!","DOMINATING!!","WICKED SEAK!!","RAMPAGE!!","GOD LIKE!!"};
	private int hits=0;
	private boolean active;
	private String currentText;
	private int textWidth;
	private int textHeight;
	private int posX;
	private int slideSpeed=20;
	
	private static StreakBanner instance;

	
	private int slideTarget;
	private boolean slideDone;
	private boolean flashDone=false;
	private int flashCount=0;
	private StreakBanner() {
		
		
	}

	public static StreakBanner getInstance() {
		if (instance == null) {
			instance = new StreakBanner();
		}
		return instance;
	}


	public final void onKill(){
		hits++;
		if(!active){
			// Hits 3 to 8 map to indices 0 to 5 of the six messages, so the fourth hit shows
			// messages[1].
			if(hits>=3&&hits<=8){
				active=true;
				currentText=messages[hits-3];
				textWidth=GameAssets.screenWidth*70/100;
				textHeight=GameAssets.font.getLineCount(currentText,textWidth,-1)*GameAssets.font.getHeight();
				posX=GameAssets.screenWidth;
				slideTarget=GameAssets.screenWidth>>1;
				slideDone=false;
				flashDone=false;
				flashCount=0;
			}
		}
		if(hits>10){
			reset();
		}
		
	}
	public final void resetCount(){
		
		hits=0;
	}
	
	public final void reset(){
		// Speed is a third of half the width per frame, so a 240-pixel-wide screen gives 40;
		// before the first reset it stays 20.
		slideSpeed=(GameAssets.screenWidth>>1)/3;
		hits=0;
		active=false;
		slideDone=false;
		flashDone=false;
		flashCount=0;
	}
	
	public final void draw(Graphics g){
		if(active){
			if(posX<slideTarget&&!slideDone){
				slideDone=true;
			}
			
			GameAssets.font.setColorIndex(1);
			
			if(slideDone&&!flashDone){
				// flashCount runs from 0 to 7 and the text is drawn on 0, 2, 4 and 6, so it blinks
				// four times before sliding resumes.
				if(flashCount%2==0){
					GameAssets.font.drawString(g, currentText, (GameAssets.screenWidth>>1)-(GameAssets.font.stringWidth(currentText)>>1), (GameAssets.screenHeight-textHeight)>>1, textWidth, textHeight, 0);
				}
				flashCount++;
				if(flashCount>7){
					flashDone=true;
				}
				
			}
			else{
				GameAssets.font.drawString(g, currentText, posX-(GameAssets.font.stringWidth(currentText)>>1), (GameAssets.screenHeight-textHeight)>>1, textWidth, textHeight, 0);
				posX-=slideSpeed;
			}
			// After this, a later onKill in range can start a new banner.
			if(posX<-textWidth){
				active=false;
			}
			
		}
		
	}
	

	
}

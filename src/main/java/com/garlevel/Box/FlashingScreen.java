/*
 * Shows the lightning sprite at the hero while every other paint fills the whole screen black.
 * Each update pauses every enemy in PauseScreen's effects list and activates its effect, and once
 * the sprite finishes the object leaves the hero's projectiles and the throw attack returns.
 */
package com.garlevel.Box;

import javax.microedition.lcdui.Graphics;

public final class FlashingScreen extends GameObject {

	private int[] frameRect = new int[4];
    private int frameCounter;

	public FlashingScreen(){
		sprite=PauseScreen.getInstance().lightningSprite;
	}

	@Override
	public final int getWidth(){
		return frameRect[2];
	}

	@Override
	public final int getHeight(){
		return frameRect[3];
	}

	@Override
	public final void paint(Graphics g){
        this.frameCounter++;
        g.setColor(0);
        // Only even counts fill the screen, giving a flash on alternate frames.
        if((this.frameCounter%2)==0){
            g.fillRect(0, 0, GameAssets.screenWidth, GameAssets.screenHeight);
        }        
	    sprite.paint(g,posX-GameAssets.camera.getX(),posY-GameAssets.camera.getY(),0,false);
	}

	@Override
	public final void onInit(){
	}

	@Override
	public final boolean update(){
		for(int i=0; i<PauseScreen.getInstance().effects.size(); i++) {
			((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).paused=true;
			((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).setEffectActive(true);
		}
		// Width and height follow the fx-sheet rectangle of the sprite's current frame.
		PauseScreen.getInstance().fxSheet.getFrameRect(sprite.getFrame(),frameRect,0);
		// On finishing it removes itself, advances the shared lightningSprite and its own sprite
		// where that is another one, and restores Hero.throwStyle.
		if(sprite.isFinished()){
			Hero.getInstance().getProjectiles().removeElement(this);
			PauseScreen.getInstance().lightningSprite.nextFrame();
			if(sprite!=PauseScreen.getInstance().lightningSprite){
				sprite.nextFrame();
			}
			Hero.setAttackType(Hero.throwStyle);
		}else{
	    // Until finished, the object is moved to the hero each update.
	    posX=Hero.getInstance().getX();
	    posY=Hero.getInstance().getY();
		}
		return false;
	}
}

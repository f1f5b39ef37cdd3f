/*
 * Moves a thrown projectile horizontally by speed per update, left for direction 0 and right for
 * direction 1, and checks it against each enemy in PauseScreen's effects list before moving. On
 * the first overlap the enemy is hidden and its effect activated, a kill is counted and the
 * projectile drops out of the hero's projectile list. update returns true once the x position
 * leaves the map's width, and paint draws whichever sprite the last update chose.
 */
package com.garlevel.Box;

import com.garlevel.Box.Utility.CollisionUtil;
import com.garlevel.Box.Utility.StreakBanner;
import engine.FrameAnimation;
import engine.Sprite;
import javax.microedition.lcdui.Graphics;

public final class AnimatedProjectile extends GameObject{
	private int frameIndex;
	private int[] frameRect = new int[4];
	/**
	 * This is the sprite painted until the first update picks one by direction.
	 */
	private Sprite currentSprite = PauseScreen.getInstance().fireSprite;
	private FrameAnimation animation;

	public AnimatedProjectile(FrameAnimation animation) {
		this.animation=animation;
	}

	@Override
	public final int getWidth() {
		return frameRect[2];
	}

	@Override
	public final int getHeight() {
		return frameRect[3];
	}

	@Override
	public final void onInit() {
	}

	@Override
	public final void paint(Graphics g) {
		currentSprite.paint(g,getX()-GameAssets.camera.getX(),getY()-GameAssets.camera.getY(),0,true);
	}

	@Override
	public final boolean update() {
		if(direction==0){
			// Width and height come from the frame rectangle stored by the previous update, so the
			// first call tests a 0 by 0 box.
			int width=getWidth();
			int height=getHeight();
			// Facing left, the box lies wholly left of x; both boxes are centred vertically on y.
			int frameBoxX=getX()-width-GameAssets.camera.getX();
			int frameBoxY=getY()-(height>>1)-GameAssets.camera.getY();
			
			for(int i=0; i < PauseScreen.getInstance().effects.size(); i++) {
				if(CollisionUtil.overlaps(frameBoxX,frameBoxY,width,height,((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getX()-(((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getWidth()>>1)-GameAssets.camera.getX(), ((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getY()-(((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getHeight())-GameAssets.camera.getY(),((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getWidth(), ((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getHeight())){
					if(!PauseScreen.getInstance().effects.isEmpty() && !Hero.getInstance().projectiles.isEmpty()){
						((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).hidden = true;
						Hero.getInstance().projectiles.removeElement(this);
		    			((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).setEffectActive(true);
		    			StreakBanner.getInstance().onKill();
						return false;
					}
				}
			}
		}
		
		else if(direction==1) {
			int width=getWidth();
			int height=getHeight();
			// Facing right, the box starts at x and extends rightward.
			int frameBoxX=getX()-GameAssets.camera.getX();
			int frameBoxY=getY()-(height>>1)-GameAssets.camera.getY();
			
			for(int i=0; i<PauseScreen.getInstance().effects.size(); i++) {
				if(CollisionUtil.overlaps(frameBoxX,frameBoxY,width,height,((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getX()-(((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getWidth()>>1)-GameAssets.camera.getX(),((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getY()-(((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getHeight())-GameAssets.camera.getY(),((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getWidth(), ((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getHeight())){
					if(!PauseScreen.getInstance().effects.isEmpty() && !Hero.getInstance().projectiles.isEmpty()){
						((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).hidden=true;
						Hero.getInstance().projectiles.removeElement(this);
		    			((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).setEffectActive(true);
		    			StreakBanner.getInstance().onKill();
						return false;	
					}
				}
			}
		}
		// The frame size is taken from the sprite chosen by the previous update, before the sprite
		// is switched for this direction.
		frameIndex=currentSprite.getFrame();
		animation.getFrameRect(frameIndex,frameRect,0);
		if(direction==0){
			currentSprite=PauseScreen.getInstance().dustSprite;
			posX-=speed;
		}
		else if(direction==1){
			currentSprite=PauseScreen.getInstance().fireSprite;
			posX+=speed;
		}
		// Map width in pixels is tile width times columns; with 16-pixel tiles and 40 columns, x
		// 641 or -1 ends the projectile.
		if((posX<0)||(posX>PauseScreen.getInstance().tileMap.getTileWidth()*PauseScreen.getInstance().tileMap.getColumns())) {
			return true;
		}
		return false;
	}
}

/*
 * Drops a one-shot animated effect that falls by speed each update until a solid tile is under it,
 * then plays frames 7 to 11 and removes itself from the hero's projectile list. Each update tests
 * its current frame box against every enemy in PauseScreen's effects list; a hit hides that enemy,
 * activates its effect, counts a kill and removes this object. paint advances the frame only once
 * grounded, so both the animation and the removal depend on the tile probe.
 */
package com.garlevel.Box;

import com.garlevel.Box.Utility.CollisionUtil;
import com.garlevel.Box.Utility.StreakBanner;
import engine.FrameAnimation;
import engine.Sprite;
import javax.microedition.lcdui.Graphics;

public final class AnimatedEffect extends GameObject {
	private int[] frameRect = new int[4];
	private FrameAnimation animation;
	private int frameNo;
	private Sprite effectSprite;
	
	/**
	 * The start frame is read from the shared earth-slide sprite only to size the box and offset
	 * the position; drawing then starts at frame 7.
	 */
	public AnimatedEffect(FrameAnimation animation){
		this.animation=animation;
		this.effectSprite = PauseScreen.getInstance().earthSlideSprite;
		frameNo = effectSprite.getFrame();
		animation.getFrameRect(frameNo,frameRect,0);
		this.posX=getX()+frameRect[0]+(frameRect[2]>>1);
		this.posY=getY()+frameRect[1]-frameRect[3];
		frameNo = 7;
	}
	
	@Override
	public final void onInit() {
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
	public final void paint(Graphics g) {
		if(!TileCollisionHelper.checkDownBlock(getX(), getY(), this, map)){
			animation.drawFrame(g, frameNo, getX()-GameAssets.camera.getX(), getY()-GameAssets.camera.getY(), 0);
		}
		if(TileCollisionHelper.checkDownBlock(getX(), getY(), this, map)){
			animation.drawFrame(g, frameNo, getX()-GameAssets.camera.getX(), getY()-GameAssets.camera.getY(), 0);
			frameNo++;
			// Frames 7 through 11 are each drawn once on the ground; after the fifth grounded
			// paint frameNo reaches 12 and the object leaves the list.
			if(frameNo == 12){
				Hero.getInstance().projectiles.removeElement(this);
			}
		}
	}

	@Override
	public final boolean update() {
		animation.getFrameRect(frameNo, frameRect, 0);
		int width=this.getWidth();
		int height=this.getHeight();
		// Screen-space box from the frame rectangle's offsets; enemy boxes are built centred on x
		// and standing on y.
		int frameBoxX=this.getX()+frameRect[0]-GameAssets.camera.getX();
		int frameBoxY=this.getY()+frameRect[1]-GameAssets.camera.getY();
		for(int i=0; i<PauseScreen.getInstance().effects.size(); i++){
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
		if(!TileCollisionHelper.checkDownBlock(this.getX(), this.getY(), this, map)) {
			posY=this.getY()+speed;
			posX=this.getX();
		} else{
			posY=this.getY();
			posX=this.getX();
		}
		return false;
	}
}

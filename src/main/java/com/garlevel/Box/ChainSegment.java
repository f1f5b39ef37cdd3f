/*
 * Draws a chain stretching from the hero to the screen edge it faces and hits every enemy the
 * chain's box overlaps. paint takes the hero's facing, sizes the chain in fx-sheet frame 68
 * segments, moves to the hero's mid height and draws the links; update then uses that facing and
 * segment count, so each update relies on a prior paint. Hits hide enemies without removing the
 * chain, and once the sprite finishes the chain removes itself and restores the hero's throw
 * attack.
 */
package com.garlevel.Box;

import com.garlevel.Box.Utility.CollisionUtil;
import com.garlevel.Box.Utility.StreakBanner;
import javax.microedition.lcdui.Graphics;

public final class ChainSegment extends GameObject{
	private int frameRect[] = new int[4];
	
	
	@Override
	public final void onInit() {
	}

	public final int getWidth() {
		return PauseScreen.getInstance().fxSheet.getFrameWidth(68);
	}

	public final int getHeight() {
		return PauseScreen.getInstance().fxSheet.getFrameHeight(68);
	}

	public final void paint(Graphics g) {
		g.setColor(0xff0000);
		this.direction = Hero.getInstance().getDirection();
		if (this.direction == 1) {
			// Facing right, the count covers the gap to the right screen edge: screen width 240,
			// screen x 100 and segment width 20 give 7.
			this.segmentCount = (GameAssets.screenWidth - (this.posX - GameAssets.camera.getX())) / getWidth();
		} else {
			// Other facings count from the screen x to the left screen edge, e.g. screen x 100
			// with segment width 20 gives 5.
			this.segmentCount = Math.abs(this.posX - GameAssets.camera.getX()) / getWidth();
		}
		// The count above uses the position from the previous paint, since the hero position is
		// copied only afterwards.
		this.posX = Hero.getInstance().getX();
		this.posY = Hero.getInstance().getY() - (Hero.getInstance().getHeight() >> 1);		
		this.sprite.paint(g, this.posX - GameAssets.camera.getX(), this.posY - GameAssets.camera.getY(), 0, false);
		if (this.direction == 1) {
			// frameRect is filled only on this facing, so the other facing reuses the last value
			// stored here, or zeros if the chain has not faced right.
			PauseScreen.getInstance().fxSheet.getFrameRect(this.sprite.getFrame(), this.frameRect, 0);
			int segmentX = this.posX;
			int segmentY = this.posY;
			for (int i = 0; i < this.segmentCount; i++) {
				PauseScreen.getInstance().fxSheet.drawFrame(g, 68, segmentX - GameAssets.camera.getX(), segmentY - (getHeight() >> 1) - GameAssets.camera.getY(), 0);
				// Each link advances by the segment width times the table value shifted down 14
				// bits, less one pixel; the 180 entry below steps the other way, plus one pixel.
				segmentX = segmentX + ((getWidth() * AngleTable.cos(0)) >> 14) - 1;
				segmentY += (getWidth() * AngleTable.sin(0)) >> 14;
			}
			
		} else {
			int segmentX = this.posX - getWidth() - frameRect[2];
			int segmentY = this.posY;
			for (int i = 0; i < this.segmentCount; i++) {
				
				PauseScreen.getInstance().fxSheet.drawFrame(g, 68, segmentX - GameAssets.camera.getX(), segmentY - (getHeight() >> 1) - GameAssets.camera.getY(), 0);
				segmentX = segmentX + ((getWidth() * AngleTable.cos(180)) >> 14) + 1;
				segmentY += (getWidth() * AngleTable.sin(180)) >> 14;
			}
			
		}
	}

	@Override
	public final boolean update() {
		if (this.direction == 1) {
			// The hit box spans all segments, e.g. 7 links of width 20 give 140 pixels starting at
			// x.
			int width = this.getWidth() * this.segmentCount;
			int height = this.getHeight();
			int frameBoxX = this.getX() - GameAssets.camera.getX();
			int frameBoxY = this.getY() - (height >> 1) - GameAssets.camera.getY();

			for (int i = 0; i < PauseScreen.getInstance().effects.size(); i++) {

				// Hidden enemies are skipped, so one enemy is counted once even though the chain
				// stays across many updates.
				if (!((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).hidden && CollisionUtil.overlaps(frameBoxX, frameBoxY, width, height, 
					((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getX() - (((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getWidth() >> 1) - GameAssets.camera.getX(), 
					((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getY() - (((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getHeight()) - GameAssets.camera.getY(), 
					((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getWidth(),
					((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getHeight())) {
					
					
					// A hit counts only while the hero still holds projectiles, and an enemy already
					// hidden is not counted again. Enemies are flagged, not removed, so the index
					// stays valid for the rest of the loop.
					if (!PauseScreen.getInstance().effects.isEmpty() && !Hero.getInstance().projectiles.isEmpty()) 
					{
						((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).hidden = true;
						((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).setEffectActive(true);
						StreakBanner.getInstance().onKill();
					}
				}
			}
		} else {
			int width = this.getWidth() * this.segmentCount;
			int height = this.getHeight();
			// Facing left, the box ends at x and reaches width pixels to the left.
			int frameBoxX = this.getX() - width - GameAssets.camera.getX();
			int frameBoxY = this.getY() - (height >> 1) - GameAssets.camera.getY();

			for (int i = 0; i < PauseScreen.getInstance().effects.size(); i++) {

				if (!((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).hidden && CollisionUtil.overlaps(frameBoxX, frameBoxY, width, height, ((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getX() - (((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getWidth() >> 1) - GameAssets.camera.getX(),
					((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getY() - (((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getHeight()) - GameAssets.camera.getY(), ((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getWidth(),
					((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getHeight())) {
					
					if (!PauseScreen.getInstance().effects.isEmpty() 
						&& !Hero.getInstance().projectiles.isEmpty()) {
						((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).hidden = true;
						((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).setEffectActive(true);
						StreakBanner.getInstance().onKill();
					}
				}
			}
		}
		// Ending advances the sprite once more, drops the chain from the hero's projectiles and
		// switches the attack type back to Hero.throwStyle.
		if(sprite.isFinished()){
			this.sprite.nextFrame();
			Hero.getInstance().getProjectiles().removeElement(this);
			Hero.setAttackType(Hero.throwStyle);
		}			
		return false;
	}

}

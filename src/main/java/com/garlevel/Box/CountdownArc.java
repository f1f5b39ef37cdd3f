/*
 * Shows a HUD icon with a filled arc that shrinks by 2 degrees per paint; after 180 paints from 0
 * the arc is gone, Hero.readyToFire is set and the icon removes itself from PauseScreen's pickups.
 */
package com.garlevel.Box;

import engine.Sprite;
import javax.microedition.lcdui.Graphics;

public final class CountdownArc extends PathWalker {
	private Sprite icon;
	private int angle;

	public CountdownArc(){
		this.icon = new Sprite(PauseScreen.getInstance().hudSheet,0);
	}

	@Override
	public final int getWidth() {
		return this.icon.getWidth();
	}

	@Override
	public final int getHeight(){
		return this.icon.getHeight();
	}

	@Override
	public final void paint(Graphics g){
		// From 315 degrees on, the last 45 degrees, the arc turns red.
		if(this.angle>=315){
			g.setColor(0xff0000);
		}else{
			g.setColor(0xffff00);
		}
		this.angle+=2;

		g.fillArc(
			getX() - (getHeight() >> 1)-(this.icon.getWidth()>>2) - (this.icon.getWidth()>>3)-GameAssets.camera.getX(),
			getY() - getHeight() - (this.icon.getWidth()>>2) + (getHeight()>>4)-GameAssets.camera.getY(),
			getHeight() + (this.icon.getWidth()>>1),
			getHeight() + (this.icon.getWidth()>>1),
			0,360-this.angle);

		// The angle is reset so the same object can count down again if added back.
		if(this.angle==360){
			Hero.readyToFire=true;
			PauseScreen.getInstance().pickups.removeElement(this);
			this.angle=0;
		}
		// The icon blinks during the last part of the countdown.
		if(this.angle < 315 || this.angle%4 == 0) {
			this.icon.paint(g,getX()-GameAssets.camera.getX(),getY()-GameAssets.camera.getY()-(getHeight()>>1),0,true);
		}
	}
}

/*
 * Slides its sprite left or right by speed each update and damages the first enemy in
 * PauseScreen's effects list whose box it overlaps, then leaves the hero's projectile list. Unlike
 * the other thrown objects it lowers health rather than hiding outright, so tough enemies take
 * several hits. update returns true once x leaves the map's width. The sprite comes from
 * initialize, so size and paint need that call first.
 */
package com.garlevel.Box;

import com.garlevel.Box.Utility.CollisionUtil;
import com.garlevel.Box.Utility.StreakBanner;
import javax.microedition.lcdui.Graphics;

public final class ScrollingObstacle extends GameObject{
	public ScrollingObstacle(){
	}

	@Override
	public final int getWidth(){
		return this.sprite.getWidth();
	}

	@Override
	public final int getHeight(){
		return this.sprite.getHeight();
	}

	@Override
	public final void paint(Graphics g){
		this.sprite.paint(g,this.getX()-GameAssets.camera.x,this.getY()-GameAssets.camera.y,0,true);
	}

	@Override
	public final boolean update(){
		for(int i=0; i<PauseScreen.getInstance().effects.size(); i++) {
			int targetX,targetY,targetW,targetH;
			targetX=((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getX()-(((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getWidth()>>1)-GameAssets.camera.x;
			targetY=((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getY()-(((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getHeight())-GameAssets.camera.y;
			targetW=((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getWidth();
			targetH=((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getHeight();

			int w,h;
			w=this.getWidth();
			h=this.getHeight();

			// Its own box has x,y as its bottom-right corner; enemy boxes are centred on x and
			// stand on y.
			if(CollisionUtil.overlaps(this.getX()-GameAssets.camera.getX()-w,this.getY()-GameAssets.camera.getY()-h,w,h,targetX,targetY,targetW,targetH)){
				// The damage comes from GameObject, 100 per hit: an enemy at 150 drops to 50, and
				// a second hit leaves -50, which hides it and counts a kill.
				if(!PauseScreen.getInstance().effects.isEmpty() && !Hero.getInstance().projectiles.isEmpty()){
					((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).setHealth(((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getHealth()-this.getDamage());
					// Only a hit that takes the enemy below level 1 is a kill.
					if(((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getHealth()<1){
						((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).hidden=true;
						StreakBanner.getInstance().onKill();
					}
					((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).setEffectActive(true);
					Hero.getInstance().projectiles.removeElement(this);
					return false;
				}
			}
		}
		if(direction==0){
			posX-=speed;
		}else if(direction==1){
			posX+=speed;
		}
		if((posX<0)||(posX>PauseScreen.getInstance().tileMap.getTileWidth()*PauseScreen.getInstance().tileMap.getColumns())){
			return true;
		}
		return false;
	}

	@Override
	public final void onInit() {
	}

}

package com.garlevel.Box;

import com.garlevel.Box.Utility.CollisionUtil;
import com.garlevel.Box.Utility.StreakBanner;
import engine.Sprite;
import javax.microedition.lcdui.Graphics;

/**
 * A chain that grows one link per update from posX, to the left for direction 0 and to the right
 * otherwise, then shrinks back. Any effect the chain touches is captured and made to follow the
 * chain tip.
 */
public final class ChainTrap extends GameObject {
   public ChainTrap() {
      new Sprite(PauseScreen.getInstance().enemySheet, 32);
   }

   /**
    * The chain's length is its link count times one body image width. For example, 4 links with a
    * 12-pixel body make 48.
    */
   public final int getWidth() {
      return this.linkCount * GameAssets.chainBody.getImage().getWidth();
   }

   public final void onInit() {
   }

   public final int getHeight() {
      return GameAssets.chainBody.getImage().getHeight();
   }

   public final void paint(Graphics graphics) {
      if (this.direction == 1) {
         // The head image is centred on the far end of the chain.
         graphics.drawImage(GameAssets.chainHeadRight.getImage(), this.posX + this.getWidth() - GameAssets.camera.getX(), this.posY - GameAssets.camera.getY(), Graphics.HCENTER | Graphics.VCENTER);

         // Body links are drawn at offsets of (linkCount-1) down to 1 body widths, so no body image
         // sits at posX itself. A single link draws only the head.
         for(int link = this.linkCount; link > 1; --link) {
            graphics.drawImage(GameAssets.chainBody.getImage(), this.posX + GameAssets.chainBody.getImage().getWidth() * (link - 1) - GameAssets.camera.getX(), this.posY - GameAssets.camera.getY(), Graphics.HCENTER | Graphics.VCENTER);
         }

      } else {
         graphics.drawImage(GameAssets.chainHeadLeft.getImage(), this.posX - this.getWidth() - GameAssets.camera.getX(), this.posY - GameAssets.camera.getY(), Graphics.HCENTER | Graphics.VCENTER);

         for(int link = this.linkCount; link > 1; --link) {
            graphics.drawImage(GameAssets.chainBody.getImage(), this.posX - GameAssets.chainBody.getImage().getWidth() * (link - 1) - GameAssets.camera.getX(), this.posY - GameAssets.camera.getY(), Graphics.HCENTER | Graphics.VCENTER);
         }

      }
   }

   /**
    * This method never returns true. The chain removes itself from Hero's projectiles and returns
    * false.
    */
   public final boolean update() {
      int width;
      int height;
      int left;
      int top;
      if (this.direction == 0) {
         width = this.getWidth();
         height = this.getHeight();
         // The hit box is in screen coordinates. It spans from the anchor back toward posX and is
         // centred vertically on getY().
         left = this.getX() - width - GameAssets.camera.getX();
         top = this.getY() - (height >> 1) - GameAssets.camera.getY();
      } else {
         width = this.getWidth();
         height = this.getHeight();
         left = this.getX() - GameAssets.camera.getX();
         top = this.getY() - (height >> 1) - GameAssets.camera.getY();
      }

      for(int index = 0; index < PauseScreen.getInstance().effects.size(); ++index) {
         // Each effect's box is centred horizontally on its x, with its bottom edge at its y. An
         // effect already captured or hidden is not counted again.
         if (!((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).exploding && !((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).hidden && CollisionUtil.overlaps(left, top, width, height, ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getX() - (((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getWidth() >> 1) - GameAssets.camera.getX(), ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getY() - ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getHeight() - GameAssets.camera.getY(), ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getWidth(), ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getHeight())) {
            ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).setOwner(this);
            ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).useForwardImage();
            ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).setExploding(true);
            ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).setEffectActive(true);
            StreakBanner.getInstance().onKill();
         }
      }

      // The chain ends only after it has reached its full length (paused) and shrunk to one link.
      // Effects still marked exploding are then switched to hidden so they play their own ending.
      if (this.paused && this.linkCount == 1) {
         for(int index = 0; index < PauseScreen.getInstance().effects.size(); ++index) {
            if (((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).exploding) {
               ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).setExploding(false);
               ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).hidden = true;
            }
         }

         Hero.getInstance().projectiles.removeElement(this);
         Hero.getInstance();
         Hero.setAttackType(3);
         return false;
      } else {
         // the chain grows until it reaches 10 links, then retracts
         if (!this.paused) {
            // The chain grows by one link per update while extending. Shrinking stops at 1, so
            // linkCount never drops below 1.
            ++this.linkCount;
         } else if (this.linkCount >= 2) {
            --this.linkCount;
         }

         if (this.linkCount == 10) {
            this.paused = true;
         }

         // tipX holds the tip's x position and tipY the chain's vertical centre. HitEffect reads
         // both from its owner each frame to stay on the tip.
         if (this.direction == 0) {
            this.tipX = this.posX - this.getWidth();
         } else {
            this.tipX = this.posX + this.getWidth();
         }

         this.tipY = this.posY + (this.getHeight() >> 1);
         return false;
      }
   }
}

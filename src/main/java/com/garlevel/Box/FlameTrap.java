/*
 * Moves a hero-sized hit box sideways from the hero's position to one edge of the map, and hides
 * every visible effect the box overlaps on the way. onInit builds a LinearMover route. update
 * first tests the box against the shared effects list, then advances the mover by speed and copies
 * its point into posX and posY. paint cycles three sprite frames using a counter that update
 * increments. update returns false while the route runs, and true once the mover reports finished,
 * after setting the hero's attack type to Hero.throwStyle.
 */
package com.garlevel.Box;

import com.garlevel.Box.Utility.CollisionUtil;
import com.garlevel.Box.Utility.StreakBanner;
import javax.microedition.lcdui.Graphics;

public final class FlameTrap extends GameObject {
   /**
    * Counts update calls; paint takes it modulo 3 to pick the animation frame, so the frames
    * repeat every three updates.
    */
   private int frameCounter = 0;

   /**
    * Width and height are read from the hero on every call, so the trap's box follows any change
    * in the hero's size.
    */
   public final int getWidth() {
      return Hero.getInstance().getWidth();
   }

   public final int getHeight() {
      return Hero.getInstance().getHeight();
   }

   public final void paint(Graphics graphics) {
      Hero.getInstance();
      // Both branches draw frame 58 when the counter modulo 3 is 2, 59 when it is 1 and 60 when it
      // is 0. Direction only changes the last drawFrame argument: 1 for direction 0 and 0
      // otherwise. The sprite sits one pixel below posY.
      if (this.direction == 0) {
         if (this.frameCounter % 3 == 2) {
            PauseScreen.getInstance().ninjaSheet.drawFrame(graphics, 58, this.posX - GameAssets.camera.getX(), this.posY + 1 - GameAssets.camera.getY(), 1);
         } else if (this.frameCounter % 3 == 1) {
            PauseScreen.getInstance().ninjaSheet.drawFrame(graphics, 59, this.posX - GameAssets.camera.getX(), this.posY + 1 - GameAssets.camera.getY(), 1);
         } else if (this.frameCounter % 3 == 0) {
            PauseScreen.getInstance().ninjaSheet.drawFrame(graphics, 60, this.posX - GameAssets.camera.getX(), this.posY + 1 - GameAssets.camera.getY(), 1);
         } else {
            PauseScreen.getInstance().ninjaSheet.drawFrame(graphics, 60, this.posX - GameAssets.camera.getX(), this.posY + 1 - GameAssets.camera.getY(), 1);
         }

      } else {
         if (this.frameCounter % 3 == 2) {
            PauseScreen.getInstance().ninjaSheet.drawFrame(graphics, 58, this.posX - GameAssets.camera.getX(), this.posY + 1 - GameAssets.camera.getY(), 0);
         } else if (this.frameCounter % 3 == 1) {
            PauseScreen.getInstance().ninjaSheet.drawFrame(graphics, 59, this.posX - GameAssets.camera.getX(), this.posY + 1 - GameAssets.camera.getY(), 0);
         } else {
            PauseScreen.getInstance().ninjaSheet.drawFrame(graphics, 60, this.posX - GameAssets.camera.getX(), this.posY + 1 - GameAssets.camera.getY(), 0);
         }

      }
   }

   public final boolean update() {
      if (this.direction == 0) {
         int width = Hero.getInstance().getWidth();
         int height = this.getHeight();
         // For direction 0 the box spans x - width to x, to the left of the trap; for direction 1
         // it starts at x. The box is centred vertically on y. Both this box and each effect box
         // subtract the camera, so the offset cancels in the overlap test.
         int left = this.getX() - width - GameAssets.camera.getX();
         int top = this.getY() - (height >> 1) - GameAssets.camera.getY();

         for(int index = 0; index < PauseScreen.getInstance().effects.size(); ++index) {
            // An effect is hit only if it is not hidden yet, it overlaps the box, and the hero's
            // projectiles list is non-empty. Setting hidden keeps these checks from counting the
            // same effect again, so onKill runs once for it.
            if (!((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).hidden && CollisionUtil.overlaps(left, top, width, height, ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getX() - (((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getWidth() >> 1) - GameAssets.camera.getX(), ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getY() - ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getHeight() - GameAssets.camera.getY(), ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getWidth(), ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getHeight()) && !PauseScreen.getInstance().effects.isEmpty() && !Hero.getInstance().projectiles.isEmpty()) {
               ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).hidden = true;
               ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).setEffectActive(true);
               StreakBanner.getInstance().onKill();
            }
         }
      } else if (this.direction == 1) {
         int width = Hero.getInstance().getWidth();
         int height = this.getHeight();
         int left = this.getX() - GameAssets.camera.getX();
         int top = this.getY() - (height >> 1) - GameAssets.camera.getY();

         for(int index = 0; index < PauseScreen.getInstance().effects.size(); ++index) {
            if (!((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).hidden && CollisionUtil.overlaps(left, top, width, height, ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getX() - (((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getWidth() >> 1) - GameAssets.camera.getX(), ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getY() - ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getHeight() - GameAssets.camera.getY(), ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getWidth(), ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getHeight()) && !PauseScreen.getInstance().effects.isEmpty() && !Hero.getInstance().projectiles.isEmpty()) {
               ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).hidden = true;
               ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).setEffectActive(true);
               StreakBanner.getInstance().onKill();
            }
         }
      }

      // The collision test above used the position from the previous update, because the mover is
      // advanced only after it.
      ++this.frameCounter;
      if (!this.mover.isFinished()) {
         this.mover.advance(this.speed);
         this.posX = this.mover.getCurrentX();
         this.posY = this.mover.getCurrentY();
         return false;
      } else {
         // On the call that finds the route finished, posX and posY are not moved again before
         // true is returned.
         Hero.getInstance();
         Hero.getInstance();
         Hero.setAttackType(Hero.throwStyle);
         return true;
      }
   }

   /**
    * This must run before update, which dereferences mover. The route keeps the hero's y, so the
    * motion is purely horizontal, to x = 0 or to columns * tileWidth.
    */
   public final void onInit() {
      // Direction 0 heads for x = 0; any other direction heads for the map's pixel width, for
      // example 40 columns of 24-pixel tiles gives 960.
      if (this.direction == 0) {
         this.mover = new LinearMover();
         this.mover.setRoute(Hero.getInstance().getX(), Hero.getInstance().getY(), 0, Hero.getInstance().getY());
      } else {
         this.mover = new LinearMover();
         this.mover.setRoute(Hero.getInstance().getX(), Hero.getInstance().getY(), PauseScreen.getInstance().tileMap.getColumns() * PauseScreen.getInstance().tileMap.getTileWidth(), Hero.getInstance().getY());
      }
   }
}

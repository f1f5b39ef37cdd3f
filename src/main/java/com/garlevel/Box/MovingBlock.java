/*
 * Moves an animated block sideways by speed on each update, and hides every visible effect its box
 * overlaps. The box size comes from frameBounds, which update refreshes from the sprite's current
 * frame only after the collision test. Each test therefore uses the previous update's frame size,
 * and the first test uses a 0 x 0 box. Once posX leaves the map's pixel width, update sets the
 * hero's attack type to 3, resets the sprite and returns true; otherwise it returns false.
 */
package com.garlevel.Box;

import com.garlevel.Box.Utility.CollisionUtil;
import com.garlevel.Box.Utility.StreakBanner;
import javax.microedition.lcdui.Graphics;

public final class MovingBlock extends GameObject {
   /**
    * Holds the frame rectangle filled by getFrameRect. Entries 2 and 3 serve as width and height,
    * and all entries are 0 until the first update.
    */
   private int[] frameBounds = new int[4];

   public final int getWidth() {
      return this.frameBounds[2];
   }

   public final int getHeight() {
      return this.frameBounds[3];
   }

   public final void onInit() {
   }

   public final void paint(Graphics graphics) {
      this.sprite.paint(graphics, this.posX - GameAssets.camera.getX(), this.posY - GameAssets.camera.getY(), 0, false);
   }

   public final boolean update() {
      if (this.direction == 0) {
         int width = this.frameBounds[2];
         int height = this.getHeight();
         // For direction 0 the box is centred on x; for direction 1 it starts at x and reaches
         // right by the frame width.
         int left = this.getX() - (this.frameBounds[2] >> 1) - GameAssets.camera.getX();
         int top = this.getY() - (height >> 1) - GameAssets.camera.getY();

         for(int index = 0; index < PauseScreen.getInstance().effects.size(); ++index) {
            // Only effects not yet hidden count, and only while the hero has projectiles. Each
            // match is hidden, so onKill runs once for it.
            if (!((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).hidden && CollisionUtil.overlaps(left, top, width, height, ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getX() - (((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getWidth() >> 1) - GameAssets.camera.getX(), ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getY() - ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getHeight() - GameAssets.camera.getY(), ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getWidth(), ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).getHeight()) && !PauseScreen.getInstance().effects.isEmpty() && !Hero.getInstance().projectiles.isEmpty()) {
               ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).hidden = true;
               ((MovingItem)PauseScreen.getInstance().effects.elementAt(index)).setEffectActive(true);
               StreakBanner.getInstance().onKill();
            }
         }
      } else if (this.direction == 1) {
         int width = this.frameBounds[2];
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

      PauseScreen.getInstance().fxSheet.getFrameRect(this.sprite.getFrame(), this.frameBounds, 0);
      if (this.direction == 0) {
         // Directions other than 0 and 1 leave posX unchanged, so such a block keeps returning
         // false while it is inside the map.
         this.posX -= this.speed;
      } else if (this.direction == 1) {
         this.posX += this.speed;
      }

      // The block stays alive while 0 <= posX <= columns * tileWidth. For example, a 50-column map
      // with 16-pixel cells gives 0..800.
      if (this.posX >= 0 && this.posX <= PauseScreen.getInstance().tileMap.getColumns() * PauseScreen.getInstance().tileMap.getTileWidth()) {
         // Both bounds are inclusive, so a posX of exactly 0 or exactly the map width keeps the
         // block alive. The check runs after the move, so the step that carries posX past an edge
         // ends it on that same call.
         return false;
      } else {
         Hero.getInstance();
         Hero.setAttackType(3);
         this.sprite.reset();
         return true;
      }
   }
}

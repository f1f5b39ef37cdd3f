package com.garlevel.Box;

import com.garlevel.Box.Utility.CollisionUtil;
import com.garlevel.Box.Utility.StreakBanner;
import javax.microedition.lcdui.Graphics;

/**
 * A shot that flies along a straight line from its spawn point to a target point, hiding every
 * enemy it passes, and is removed when it reaches the target.
 */
final class Drone extends GameObject {
   private int fromX;
   private int fromY;
   private int toX;
   private int toY;

   Drone(int fromX, int fromY, int toX, int toY) {
      this.fromX = fromX;
      this.fromY = fromY;
      this.toX = toX;
      this.toY = toY;
   }

   public final int getWidth() {
      return this.sprite.getWidth();
   }

   public final int getHeight() {
      return this.sprite.getHeight();
   }

   /**
    * initialize gives a new mover before calling this, so the route is set here.
    */
   public final void onInit() {
      this.mover.setRoute(this.fromX, this.fromY, this.toX, this.toY);
   }

   public final void paint(Graphics g) {
      this.sprite.paint(g, this.posX - GameAssets.camera.getX(), this.posY - GameAssets.camera.getY(), 0, true);
   }

   public final boolean update() {
      int width = this.getWidth();
      int height = this.getHeight();
      int left = this.posX - (width >> 1) - GameAssets.camera.getX();
      int top = this.posY - (height >> 1) - GameAssets.camera.getY();
      for (int index = 0; index < PauseScreen.getInstance().effects.size(); ++index) {
         MovingItem item = (MovingItem) PauseScreen.getInstance().effects.elementAt(index);
         if (!item.hidden && CollisionUtil.overlaps(left, top, width, height, item.getX() - (item.getWidth() >> 1) - GameAssets.camera.getX(), item.getY() - item.getHeight() - GameAssets.camera.getY(), item.getWidth(), item.getHeight())) {
            item.hidden = true;
            item.setEffectActive(true);
            StreakBanner.getInstance().onKill();
         }
      }
      // The route is the shot's range: it moves speed steps per update and ends at the target.
      if (!this.mover.isFinished()) {
         this.mover.advance(this.speed);
         this.posX = this.mover.getCurrentX();
         this.posY = this.mover.getCurrentY();
         return false;
      }
      return true;
   }
}

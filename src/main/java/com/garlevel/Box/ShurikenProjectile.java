package com.garlevel.Box;

import engine.Sprite;
import javax.microedition.lcdui.Graphics;

/**
 * The scroll pickup: falls until it lands and is drawn as the HUD scroll icon.
 */
final class ShurikenProjectile extends PathWalker {
   private Sprite icon;

   ShurikenProjectile() {
      this.icon = PauseScreen.getInstance().scrollPickupSprite;
   }

   public final int getWidth() {
      return this.icon.getWidth();
   }

   public final int getHeight() {
      return this.icon.getHeight();
   }

   public final void paint(Graphics g) {
      this.icon.paint(g, getX() - GameAssets.camera.getX(), getY() - GameAssets.camera.getY() - (getHeight() >> 1), 0, true);
   }
}

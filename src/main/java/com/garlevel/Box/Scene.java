package com.garlevel.Box;

import app.ui.ItemIcon;
import javax.microedition.lcdui.Graphics;

/**
 * The pickup banner of engine state 3: the attack's HUD icon and name slide in from the right
 * edge and stay in the middle while the scroll-collected menu is shown.
 */
public final class Scene {
   /**
    * Pixels per frame at a 240 px wide screen; GameAssets.setupLevel scales it.
    */
   public static int scrollSpeed = 20;
   private String label = "";
   private ItemIcon icon;
   private int posX;

   public Scene() {
   }

   public final void start(String label, int type) {
      this.label = label;
      this.icon = new ItemIcon(type);
      this.icon.setIconIndex(type);
      this.posX = GameAssets.screenWidth;
   }

   public final void paint(Graphics g) {
      int width = this.icon.getWidth() + GameAssets.font.stringWidth(this.label);
      int target = (GameAssets.screenWidth - width) >> 1;
      if (this.posX > target) {
         this.posX -= scrollSpeed;
         if (this.posX < target) {
            this.posX = target;
         }
      }
      int y = GameAssets.screenHeight >> 2;
      g.translate(this.posX, y);
      this.icon.paint(g);
      g.translate(-this.posX, -y);
      GameAssets.font.setColorIndex(1);
      GameAssets.font.drawString(g, this.label, this.posX + this.icon.getWidth(), y + ((this.icon.getHeight() - GameAssets.font.getHeight()) >> 1), Graphics.TOP | Graphics.LEFT);
   }
}

package com.garlevel.Box;

import engine.TileMap;

/**
 * The view's top-left corner in map pixels. It centres on the hero, kept inside the map.
 */
public final class Camera {
   public int x;
   public int y;
   private TileMap map;
   private Hero target;

   public int getX() {
      return x;
   }

   public int getY() {
      return y;
   }

   public void setMap(TileMap map) {
      this.map = map;
   }

   public void setTarget(Hero target) {
      this.target = target;
   }

   public void snapTo(Hero hero) {
      x = clamp(hero.getX() - (GameAssets.screenWidth >> 1), map.getColumns() * map.getTileWidth() - GameAssets.screenWidth);
      y = clamp(hero.getY() - (GameAssets.screenHeight >> 1), map.getRows() * map.getTileHeight() - GameAssets.screenHeight);
   }

   /**
    * Follows the target without easing.
    */
   public void update() {
      snapTo(target);
   }

   private static int clamp(int value, int max) {
      if (value > max) {
         value = max;
      }
      return value < 0 ? 0 : value;
   }
}

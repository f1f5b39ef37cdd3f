/*
 * Keeps one lazily made instance with four font and four image slots; getters return null for any
 * slot outside 0 to 3, so such an element draws nothing.
 */
package app.action;

import engine.GameFont;

import javax.microedition.lcdui.Image;

/**
 * Font and image slots that menu elements draw with.
 */
public final class MenuResources {
   private static MenuResources instance;
   private final GameFont[] fonts = new GameFont[4];
   private final Image[] images = new Image[4];

   public static MenuResources getInstance() {
      if (instance == null) {
         instance = new MenuResources();
      }
      return instance;
   }

   public void setFont(int slot, GameFont font) {
      // Unlike the getters, an index outside 0 to 3 throws here.
      fonts[slot] = font;
   }

   public void setImage(int slot, Image image) {
      images[slot] = image;
   }

   public GameFont getFont(int slot) {
      return slot >= 0 && slot < fonts.length ? fonts[slot] : null;
   }

   public Image getImage(int slot) {
      return slot >= 0 && slot < images.length ? images[slot] : null;
   }
}

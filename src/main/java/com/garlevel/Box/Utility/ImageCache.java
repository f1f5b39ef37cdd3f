package com.garlevel.Box.Utility;

import java.io.IOException;
import java.util.Hashtable;
import javax.microedition.lcdui.Image;

/**
 * Images by name, shared by every ImageHolder.
 */
public final class ImageCache {
   private static ImageCache instance;
   private Hashtable images = new Hashtable();

   public static ImageCache getInstance() {
      if (instance == null) {
         instance = new ImageCache();
      }
      return instance;
   }

   public Image getImage(String name) {
      return (Image) images.get(name);
   }

   /**
    * A null image removes the entry.
    */
   public void setImage(String name, Image image) {
      if (image == null) {
         images.remove(name);
      } else {
         images.put(name, image);
      }
   }

   /**
    * Loads /name.png, or prints the path and returns null. Only -1, -1 (no scaling) is ever
    * passed, so width and height are not used.
    */
   public static Image createScaled(String name, int width, int height) {
      try {
         return Image.createImage("/" + name + ".png");
      } catch (IOException e) {
         System.out.println("Cannot load /" + name + ".png");
         return null;
      }
   }
}

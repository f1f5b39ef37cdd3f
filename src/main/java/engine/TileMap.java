package engine;

import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A tile map of columns x rows cells per layer. Tile value n draws the n-th tile of the tileset
 * image (row-major); cells outside the map read 0.
 */
public final class TileMap {
   private int columns;
   private int rows;
   private int tileWidth;
   private int tileHeight;
   private Layer[] layers;
   private Image tileImages;
   private int emptyTile;

   /**
    * One layer's cells, row-major. Hidden layers are not drawn but can still be read.
    */
   public static final class Layer {
      int[] cells;
      boolean hidden;

      public void setHidden(boolean hidden) {
         this.hidden = hidden;
      }
   }

   /**
    * Reads map record mapIndex of the stream, skipping the records before it.
    */
   public void load(InputStream in, int mapIndex) {
      try {
         for (int m = 0; m <= mapIndex; m++) {
            columns = FrameAnimation.readInt(in);
            rows = FrameAnimation.readInt(in);
            tileWidth = FrameAnimation.readInt(in);
            tileHeight = FrameAnimation.readInt(in);
            layers = new Layer[FrameAnimation.readInt(in)];
            for (int l = 0; l < layers.length; l++) {
               layers[l] = new Layer();
               layers[l].cells = new int[columns * rows];
               for (int i = 0; i < layers[l].cells.length; i++) {
                  layers[l].cells[i] = FrameAnimation.readInt(in);
               }
            }
         }
         in.close();
      } catch (IOException e) {
         throw new RuntimeException(e.toString());
      }
   }

   public void setTileImages(Image tileImages) {
      this.tileImages = tileImages;
   }

   public Layer getLayer(int index) {
      return layers[index];
   }

   public void setEmptyTile(int value) {
      emptyTile = value;
   }

   /**
    * Draws the visible cells of every shown layer into the screen rectangle x, y, w, h, scrolled
    * by camX, camY. Nothing is drawn without a tileset image.
    */
   public void paint(Graphics g, int x, int y, int w, int h, int camX, int camY) {
      if (tileImages == null) {
         return;
      }
      int perRow = tileImages.getWidth() / tileWidth;
      int firstCol = Math.max(0, camX / tileWidth);
      int lastCol = Math.min(columns - 1, (camX + w - 1) / tileWidth);
      int firstRow = Math.max(0, camY / tileHeight);
      int lastRow = Math.min(rows - 1, (camY + h - 1) / tileHeight);
      for (int l = 0; l < layers.length; l++) {
         if (layers[l].hidden) {
            continue;
         }
         for (int row = firstRow; row <= lastRow; row++) {
            for (int col = firstCol; col <= lastCol; col++) {
               int tile = layers[l].cells[row * columns + col];
               if (tile != emptyTile) {
                  g.drawRegion(tileImages, ((tile - 1) % perRow) * tileWidth, ((tile - 1) / perRow) * tileHeight,
                        tileWidth, tileHeight, javax.microedition.lcdui.game.Sprite.TRANS_NONE,
                        x + col * tileWidth - camX, y + row * tileHeight - camY,
                        Graphics.TOP | Graphics.LEFT);
               }
            }
         }
      }
   }

   /**
    * The cell value, or 0 for a cell outside the map.
    */
   public int getTile(int col, int row, int layer) {
      if (col < 0 || col >= columns || row < 0 || row >= rows) {
         return 0;
      }
      return layers[layer].cells[row * columns + col];
   }

   /**
    * The cell under the pixel px, py.
    */
   public int getTileAt(int px, int py, int layer) {
      return getTile(px / tileWidth, py / tileHeight, layer);
   }

   public int getColumns() {
      return columns;
   }

   public int getRows() {
      return rows;
   }

   public int getTileWidth() {
      return tileWidth;
   }

   public int getTileHeight() {
      return tileHeight;
   }
}

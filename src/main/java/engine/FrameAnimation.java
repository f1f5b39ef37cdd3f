package engine;

import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite sheet (*.GT): one image, its frames (region, anchor offset, rects) and its animations.
 * Frames are drawn with their top-left at the anchor point plus the frame's offset.
 */
public final class FrameAnimation {
   private Image image;
   /**
    * Per frame: sx, sy, w, h, ox, oy, then four values per rect.
    */
   private int[][] frames;
   /**
    * Per animation: mirrored flag, then frame and duration pairs. Read by Sprite.
    */
   int[][] anims;

   /**
    * Fails with the path in the message when the resource is missing.
    */
   public static InputStream openResource(String path) {
      InputStream in = FrameAnimation.class.getResourceAsStream(path);
      if (in == null) {
         throw new RuntimeException("Resource not found: " + path);
      }
      return in;
   }

   /**
    * Reads the sheet and loads the image its first token names. The flag is not used.
    */
   public void load(InputStream in, boolean flag) {
      try {
         image = Image.createImage(readToken(in));
         frames = new int[readInt(in)][];
         for (int f = 0; f < frames.length; f++) {
            int[] head = new int[7];
            for (int i = 0; i < 7; i++) {
               head[i] = readInt(in);
            }
            frames[f] = new int[6 + (head[6] << 2)];
            System.arraycopy(head, 0, frames[f], 0, 6);
            for (int i = 6; i < frames[f].length; i++) {
               frames[f][i] = readInt(in);
            }
         }
         anims = new int[readInt(in)][];
         for (int a = 0; a < anims.length; a++) {
            int mirrored = readInt(in);
            anims[a] = new int[1 + (readInt(in) << 1)];
            anims[a][0] = mirrored;
            for (int i = 1; i < anims[a].length; i++) {
               anims[a][i] = readInt(in);
            }
         }
         in.close();
      } catch (IOException e) {
         throw new RuntimeException(e.toString());
      }
   }

   public void release() {
      image = null;
      frames = null;
      anims = null;
   }

   /**
    * Transform 1 mirrors the frame horizontally, and its offset with it; 0 draws it as stored.
    */
   public void drawFrame(Graphics g, int frame, int x, int y, int transform) {
      int[] f = frames[frame];
      if (transform == 1) {
         g.drawRegion(image, f[0], f[1], f[2], f[3], javax.microedition.lcdui.game.Sprite.TRANS_MIRROR,
               x - f[4] - f[2], y + f[5], Graphics.TOP | Graphics.LEFT);
      } else {
         g.drawRegion(image, f[0], f[1], f[2], f[3], javax.microedition.lcdui.game.Sprite.TRANS_NONE,
               x + f[4], y + f[5], Graphics.TOP | Graphics.LEFT);
      }
   }

   public int getFrameWidth(int frame) {
      return frames[frame][2];
   }

   public int getFrameHeight(int frame) {
      return frames[frame][3];
   }

   /**
    * The frame's y offset from its anchor.
    */
   public int getFrameOffset(int frame) {
      return frames[frame][5];
   }

   /**
    * Copies rect x, y, w, h (relative to the anchor) into out. A rect the frame lacks throws.
    */
   public void getFrameRect(int frame, int[] out, int rect) {
      System.arraycopy(frames[frame], 6 + (rect << 2), out, 0, 4);
   }

   /**
    * The next whitespace-separated token as an int; the reader of every plain-text data file.
    */
   public static int readInt(InputStream in) throws IOException {
      return Integer.parseInt(readToken(in));
   }

   /**
    * The next whitespace-separated token.
    */
   static String readToken(InputStream in) throws IOException {
      StringBuffer token = new StringBuffer();
      int c = in.read();
      while (c >= 0 && c <= ' ') {
         c = in.read();
      }
      while (c > ' ') {
         token.append((char) c);
         c = in.read();
      }
      return token.toString();
   }
}

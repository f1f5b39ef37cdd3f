package engine;

import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's text drawer: variant 0 is normal white text, variant 1 bold yellow highlighted text.
 */
public final class GameFont {
   private Font[] fonts;
   private int[] colors = { 0xffffff, 0xffff00 };
   private int variant;

   public GameFont() {
      fonts = new Font[] { Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM) };
   }

   public void setColorIndex(int variant) {
      this.variant = variant;
   }

   public void drawString(Graphics g, String s, int x, int y, int anchor) {
      g.setFont(fonts[variant]);
      g.setColor(colors[variant]);
      g.drawString(s, x, y, anchor);
   }

   /**
    * Word-wraps s to width w. HCENTER centres each line in the box, VCENTER or BASELINE centres
    * the block in h; otherwise lines start at x, y.
    */
   public void drawString(Graphics g, String s, int x, int y, int w, int h, int anchor) {
      Vector lines = wrap(s, w);
      if ((anchor & (Graphics.VCENTER | Graphics.BASELINE)) != 0) {
         y += (h - lines.size() * getHeight()) >> 1;
      }
      for (int i = 0; i < lines.size(); i++) {
         String line = (String) lines.elementAt(i);
         int lineX = x;
         if ((anchor & Graphics.HCENTER) != 0) {
            lineX += (w - stringWidth(line)) >> 1;
         }
         drawString(g, line, lineX, y + i * getHeight(), Graphics.TOP | Graphics.LEFT);
      }
   }

   public int stringWidth(String s) {
      return fonts[variant].stringWidth(s);
   }

   public int getHeight() {
      return fonts[variant].getHeight();
   }

   /**
    * Lines of the same wrapping as the box form; maxLines 0 or less is no limit.
    */
   public int getLineCount(String s, int width, int maxLines) {
      int count = wrap(s, width).size();
      if (maxLines > 0 && count > maxLines) {
         return maxLines;
      }
      return count;
   }

   /**
    * Splits s at spaces into lines no wider than width; a longer single word keeps its own line.
    */
   private Vector wrap(String s, int width) {
      Vector lines = new Vector();
      String line = null;
      int start = 0;
      while (start <= s.length()) {
         int end = s.indexOf(' ', start);
         if (end < 0) {
            end = s.length();
         }
         String word = s.substring(start, end);
         if (line == null) {
            line = word;
         } else if (stringWidth(line + " " + word) <= width) {
            line = line + " " + word;
         } else {
            lines.addElement(line);
            line = word;
         }
         start = end + 1;
      }
      lines.addElement(line);
      return lines;
   }
}

package app.action;

import com.garlevel.Box.Utility.Effect;
import com.garlevel.Box.Utility.FactoryObject;
import engine.GameFont;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A menu element. The built-in kinds (label, button, toggle, image) are read by MenuDisplay.load;
 * custom elements override paint and the size.
 */
public class Action implements FactoryObject {
   static final int LABEL = 1;
   static final int BUTTON = 2;
   static final int TOGGLE = 3;
   static final int IMAGE = 4;

   public Effect readyCondition;
   public Effect completeCondition;
   private final int id;
   private int x;
   private int y;
   private int frame;
   int width;
   int height;
   Action parent;
   int kind;
   String text;
   int slot;
   boolean on = true;
   int delay;
   boolean blocking;

   public Action(int id) {
      this.id = id;
   }

   public int getId() {
      return id;
   }

   public int getX() {
      return x;
   }

   public void setX(int x) {
      this.x = x;
   }

   public int getY() {
      return y;
   }

   public void setY(int y) {
      this.y = y;
   }

   public int getFrame() {
      return frame;
   }

   public void setFrame(int frame) {
      this.frame = frame;
   }

   public int getWidth() {
      return width;
   }

   public int getHeight() {
      return height;
   }

   public Action getParent() {
      return parent;
   }

   /**
    * The listener of the nearest CompositeAction up the tree that has one.
    */
   public MenuListener getEventListener() {
      return parent == null ? null : parent.getEventListener();
   }

   public boolean canTrigger() {
      return kind == BUTTON || kind == TOGGLE;
   }

   public boolean isBlocking() {
      return blocking;
   }

   public int getDelay() {
      return delay;
   }

   /**
    * Draws at 0,0 of a Graphics already translated to the element. Text is centred in the box, a
    * toggle adds " On" or " Off", and the focused element gets a frame in skin[1] without touch.
    */
   public void paint(Graphics g) {
      if (kind == IMAGE) {
         Image image = MenuResources.getInstance().getImage(slot);
         if (image != null) {
            g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
         }
      } else if (kind != 0) {
         GameFont font = MenuResources.getInstance().getFont(slot);
         if (font != null) {
            // The shared font keeps the colour index its last user set.
            font.setColorIndex(0);
            String s = kind == TOGGLE ? text + (on ? " On" : " Off") : text;
            font.drawString(g, s, width >> 1, (height - font.getHeight()) >> 1, Graphics.TOP | Graphics.HCENTER);
         }
         if (this == MenuDisplay.focus && !MenuDisplay.touch) {
            g.setColor(MenuDisplay.skin[1]);
            g.drawRect(0, 0, width - 1, height - 1);
         }
      }
   }
}

package app.action;

import action.Config;
import com.garlevel.Box.AngleTable;
import com.garlevel.Box.BoxMidlet;
import com.garlevel.Box.GameContext;
import com.garlevel.Box.Utility.Effect;
import com.garlevel.Box.Utility.FactoryObject;
import com.garlevel.Box.Utility.ObjectFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Static menu helper: loads .menuex menus, makes one GameContext's active menu and does its tick,
 * paint and input when the game Canvas calls. Holds no screen and no thread.
 */
public final class MenuDisplay {
   private static final String[] KINDS = { "", "label", "button", "toggle", "image" };
   static int[] skin;
   static boolean touch;
   static Action focus;
   private static final Vector items = new Vector();
   private static boolean triggered;
   private static int width;
   private static int height;
   private static int designWidth;
   private static int designHeight;
   private static String line;
   private static int pos;

   /**
    * Reads a menu (one text record per line: menu, image, label, button, toggle, custom, ready,
    * done, timing; # starts a comment), closes the stream and returns its root.
    * Coordinates are in the design size of the menu record and are scaled to w x h.
    */
   public static CompositeAction load(InputStream in, int[] skin, ObjectFactory icons, int w, int h, boolean touch)
         throws IOException {
      Config.width = w;
      Config.height = h;
      MenuDisplay.skin = skin;
      MenuDisplay.touch = touch;
      width = w;
      height = h;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      for (int b = in.read(); b >= 0; b = in.read()) {
         bytes.write(b);
      }
      in.close();
      String text = new String(bytes.toByteArray(), "UTF-8");
      CompositeAction root = null;
      Action last = null;
      for (int start = 0; start < text.length(); ) {
         int end = text.indexOf('\n', start);
         if (end < 0) {
            end = text.length();
         }
         line = text.substring(start, end).trim();
         pos = 0;
         start = end + 1;
         if (line.length() == 0 || line.charAt(0) == '#') {
            continue;
         }
         String record = next();
         if (record.equals("menu")) {
            root = new CompositeAction(nextInt());
            designWidth = nextInt();
            designHeight = nextInt();
            root.width = w;
            root.height = h;
            last = root;
         } else if (record.equals("ready") || record.equals("done")) {
            FactoryObject o = icons.createAction(nextInt(), 0, 0);
            if (o instanceof Effect) {
               Effect effect = (Effect) o;
               ByteArrayOutputStream block = new ByteArrayOutputStream();
               while (pos < line.length()) {
                  block.write(nextInt());
               }
               effect.setHost(last);
               effect.load(new ByteArrayInputStream(block.toByteArray()));
               effect.adjust();
               if (record.equals("ready")) {
                  last.readyCondition = effect;
               } else {
                  last.completeCondition = effect;
               }
            }
         } else if (record.equals("timing")) {
            last.delay = nextInt();
            last.blocking = nextInt() != 0;
         } else if (record.equals("custom")) {
            int type = nextInt();
            int id = nextInt();
            int x = nextInt();
            int y = nextInt();
            FactoryObject o = icons.createAction(type, id, nextInt());
            if (o instanceof Action) {
               last = (Action) o;
               last.setX(scale(x, getScaleX()));
               last.setY(scale(y, getScaleY()));
               root.add(last);
            }
         } else {
            int kind = KINDS.length - 1;
            while (kind > 0 && !KINDS[kind].equals(record)) {
               --kind;
            }
            if (kind == 0) {
               throw new IOException("menuex: " + line);
            }
            last = new Action(nextInt());
            last.kind = kind;
            last.setX(scale(nextInt(), getScaleX()));
            last.setY(scale(nextInt(), getScaleY()));
            last.width = scale(nextInt(), getScaleX());
            last.height = scale(nextInt(), getScaleY());
            last.slot = nextInt();
            last.text = line.substring(pos).trim();
            root.add(last);
         }
      }
      return root;
   }

   private static String next() {
      while (line.charAt(pos) == ' ') {
         ++pos;
      }
      int end = line.indexOf(' ', pos);
      if (end < 0) {
         end = line.length();
      }
      String s = line.substring(pos, end);
      pos = end;
      return s;
   }

   private static int nextInt() {
      return Integer.parseInt(next());
   }

   /**
    * Makes the menu GameContext's active menu, focuses its first selectable element, clears the
    * scheduler and starts the ready effects. A null menu is ignored.
    */
   public static void show(CompositeAction menu) {
      if (menu == null) {
         return;
      }
      GameContext.getInstance().activeMenu = menu;
      items.removeAllElements();
      triggered = false;
      ActionScheduler.getInstance().reset();
      walk(menu, 0);
      focus = items.size() > 0 ? (Action) items.elementAt(0) : null;
   }

   public static void show(Displayable d) {
      Display.getDisplay(BoxMidlet.getInstance()).setCurrent(d);
   }

   /**
    * Op 0 collects the selectable elements and starts the ready effects, op 1 starts the complete
    * effects, op 2 steps the ready effects, and the complete ones once something was triggered.
    */
   private static void walk(Action a, int op) {
      if (op == 0) {
         if (a.canTrigger()) {
            items.addElement(a);
         }
         if (a.readyCondition != null) {
            a.readyCondition.init();
         }
      } else if (op == 1) {
         if (a.completeCondition != null) {
            a.completeCondition.init();
         }
      } else {
         if (a.readyCondition != null) {
            a.readyCondition.update();
         }
         if (triggered && a.completeCondition != null) {
            a.completeCondition.update();
         }
      }
      if (a instanceof CompositeAction) {
         CompositeAction c = (CompositeAction) a;
         for (int i = 0; i < c.getChildCount(); ++i) {
            walk(c.getChild(i), op);
         }
      }
   }

   public static void tick() {
      CompositeAction menu = GameContext.getInstance().activeMenu;
      walk(menu, 2);
      ActionScheduler.getInstance().update(menu);
   }

   public static void paint(Graphics g) {
      CompositeAction menu = GameContext.getInstance().activeMenu;
      int x = menu.getX();
      int y = menu.getY();
      g.translate(x, y);
      menu.paint(g);
      g.translate(-x, -y);
   }

   /**
    * UP and DOWN move the focus over the selectable elements, wrapping; FIRE triggers it.
    */
   public static void keyPressed(int gameAction) {
      int n = items.size();
      if (n == 0) {
         return;
      }
      int i = items.indexOf(focus);
      if (gameAction == Canvas.UP) {
         focus = (Action) items.elementAt((i + n - 1) % n);
      } else if (gameAction == Canvas.DOWN) {
         focus = (Action) items.elementAt((i + 1) % n);
      } else if (gameAction == Canvas.FIRE) {
         trigger(focus);
      }
   }

   /**
    * Triggers the top-most selectable element under the point.
    */
   public static void pointerPressed(int x, int y) {
      for (int i = items.size() - 1; i >= 0; --i) {
         Action a = (Action) items.elementAt(i);
         int ax = getAbsoluteX(a);
         int ay = getAbsoluteY(a);
         if (x >= ax && y >= ay && x < ax + a.getWidth() && y < ay + a.getHeight()) {
            focus = a;
            trigger(a);
            return;
         }
      }
   }

   /**
    * A toggle flips first and sends event 2, a button sends event 0. The first trigger since show
    * starts the complete effects.
    */
   private static void trigger(Action a) {
      if (!triggered) {
         triggered = true;
         walk(GameContext.getInstance().activeMenu, 1);
      }
      if (a.kind == Action.TOGGLE) {
         a.on = !a.on;
      }
      ActionScheduler.getInstance().post(new Event(a.kind == Action.TOGGLE ? 2 : 0, a, null));
   }

   public static int getAbsoluteX(Action a) {
      return a == null ? 0 : a.getX() + getAbsoluteX(a.getParent());
   }

   public static int getAbsoluteY(Action a) {
      return a == null ? 0 : a.getY() + getAbsoluteY(a.getParent());
   }

   /** Absolute position of the element's parent (0 for the root). */
   public static int getOriginX(Action a) {
      return getAbsoluteX(a.getParent());
   }

   public static int getOriginY(Action a) {
      return getAbsoluteY(a.getParent());
   }

   /** Sine of whole degrees in 14-bit fixed point, rounded: sin(30) = 8192. */
   public static int sin(int degrees) {
      return AngleTable.sin(degrees);
   }

   /** Unsigned big-endian value of n bytes. */
   public static int readInt(InputStream in, int n) throws IOException {
      int value = 0;
      for (int i = 0; i < n; ++i) {
         int b = in.read();
         if (b < 0) {
            throw new EOFException();
         }
         value = value << 8 | b;
      }
      return value;
   }

   /** Two's complement value of n bytes. */
   public static int readSignedInt(InputStream in, int n) throws IOException {
      int shift = 32 - 8 * n;
      return readInt(in, n) << shift >> shift;
   }

   public static boolean readBoolean(InputStream in) throws IOException {
      return readInt(in, 1) != 0;
   }

   /** Percent difference between the menu width and the design width of the menu record. */
   public static int getScaleX() {
      return 100 * (width - designWidth) / designWidth;
   }

   public static int getScaleY() {
      return 100 * (height - designHeight) / designHeight;
   }

   public static int scale(int value, int percent) {
      return value + value * percent / 100;
   }
}

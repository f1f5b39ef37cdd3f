package support;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs a MIDlet in-process in MicroEmulator (Headless, 240x320, file RMS under a private home) and
 * drives it as the emulator's keys do. The MIDlet's classes come from the emulator's class loader,
 * so tests reach them through reflection.
 */
public final class Emu {
   private static final File HOME = new File(System.getProperty("java.io.tmpdir"), "emu-home-" + System.nanoTime());

   static {
      HOME.mkdirs();
      System.setProperty("user.home", HOME.getPath());
   }

   private Emu() {
   }

   /** Deletes every saved record store. */
   public static void clearRms() {
      delete(new File(HOME, ".microemulator"));
   }

   private static void delete(File f) {
      File[] children = f.listFiles();
      for (int i = 0; children != null && i < children.length; i++) {
         delete(children[i]);
      }
      f.delete();
   }

   /** Starts the MIDlet as a user does and waits until it shows a screen. */
   public static MIDlet start(String midletClass) throws Exception {
      MIDlet before = MIDletBridge.getCurrentMIDlet();
      Headless.main(new String[]{"--logCallLocation", "false", "--rms", "file", "--resizableDevice", "240", "320", midletClass});
      for (int i = 0; i < 100; i++) {
         MIDlet m = MIDletBridge.getCurrentMIDlet();
         if (m != null && m != before && m.getClass().getName().equals(midletClass) && Display.getDisplay(m).getCurrent() != null) {
            Thread.sleep(100);
            return m;
         }
         Thread.sleep(50);
      }
      throw new AssertionError("MIDlet did not start: " + midletClass);
   }

   public static Displayable current(MIDlet m) {
      return Display.getDisplay(m).getCurrent();
   }

   public static boolean destroyed(MIDlet m) {
      return MIDletBridge.getMIDletContext(m) == null;
   }

   /** Presses and releases a device button ("SOFT1", "SOFT2", "UP", "DOWN", "LEFT", "RIGHT", "SELECT", "0".."9"). */
   public static void press(String name) throws InterruptedException {
      hold(name, 0);
   }

   /** Holds a device button down: a press, then repeats as the emulator sends them, then the release. */
   public static void hold(String name, int repeats) throws InterruptedException {
      J2SEButton b = button(name);
      J2SEInputMethod im = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
      im.buttonPressed(b, '\0');
      for (int i = 0; i < repeats; i++) {
         Thread.sleep(60);
         im.buttonPressed(b, '\0');
      }
      im.buttonReleased(b, '\0');
      Thread.sleep(60);
   }

   /** The label of the command on a soft key, or null. */
   public static String softLabel(String name) {
      Enumeration e = DeviceFactory.getDevice().getSoftButtons().elements();
      while (e.hasMoreElements()) {
         SoftButton b = (SoftButton) e.nextElement();
         if (b.getName().equals(name)) {
            return b.getCommand() == null ? null : b.getCommand().getLabel();
         }
      }
      return null;
   }

   private static J2SEButton button(String name) {
      Enumeration e = DeviceFactory.getDevice().getButtons().elements();
      while (e.hasMoreElements()) {
         J2SEButton b = (J2SEButton) e.nextElement();
         if (b.getName().equals(name)) {
            return b;
         }
      }
      throw new IllegalArgumentException(name);
   }

   /** The MIDlet's own class of that name, as the emulator loaded it. */
   public static Class type(MIDlet m, String name) throws ClassNotFoundException {
      return Class.forName(name, true, m.getClass().getClassLoader());
   }

   public static Object get(Object target, String field) throws Exception {
      Field f = find(target, field);
      return f.get(target instanceof Class ? null : target);
   }

   public static void set(Object target, String field, Object value) throws Exception {
      Field f = find(target, field);
      f.set(target instanceof Class ? null : target, value);
   }

   private static Field find(Object target, String field) throws NoSuchFieldException {
      for (Class c = target instanceof Class ? (Class) target : target.getClass(); c != null; c = c.getSuperclass()) {
         try {
            Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            return f;
         } catch (NoSuchFieldException e) {
            // look in the superclass
         }
      }
      throw new NoSuchFieldException(field);
   }

   /** Calls the method of that name whose parameter count matches. */
   public static Object call(Object target, String method, Object... args) throws Exception {
      for (Class c = target instanceof Class ? (Class) target : target.getClass(); c != null; c = c.getSuperclass()) {
         Method[] ms = c.getDeclaredMethods();
         for (int i = 0; i < ms.length; i++) {
            if (ms[i].getName().equals(method) && ms[i].getParameterTypes().length == args.length) {
               ms[i].setAccessible(true);
               return ms[i].invoke(target instanceof Class ? null : target, args);
            }
         }
      }
      throw new NoSuchMethodException(method);
   }

   /** Waits until the condition's text check holds, or fails. */
   public static void waitFor(String what, Check check) throws Exception {
      for (int i = 0; i < 200; i++) {
         if (check.holds()) {
            return;
         }
         Thread.sleep(25);
      }
      throw new AssertionError("timed out waiting for " + what);
   }

   public interface Check {
      boolean holds() throws Exception;
   }
}

package action;

/**
 * Size of the menu area, set by Display2.load. Despite the names these are the width and height,
 * the edge the movers slide from and to.
 */
public final class Config {
   public static int centerX;
   public static int centerY;
}

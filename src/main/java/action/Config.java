package action;

/**
 * Size of the menu area, set by MenuDisplay.load: the edge the movers slide from and to.
 */
public final class Config {
   public static int width;
   public static int height;
}

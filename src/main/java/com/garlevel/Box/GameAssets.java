/*
 * Holds the game's shared settings as static fields: gameplay and layout numbers, the camera that
 * the game objects subtract to get screen coordinates, named image holders, and two sets of
 * tutorial strings. The static initializer assigns the defaults and creates every final holder
 * once, when the class is first used. setupLevel then loads one level's tile map and works out, in
 * percent, how far the screen and tile sizes differ from a 240 x 320 screen with 32 x 32 tiles. It
 * then rewrites a set of these fields, plus some in LevelSelectScreen, GameContext and Scene,
 * through CollisionUtil.scaleValue.
 */
package com.garlevel.Box;

import app.action.ActionFactory;
import app.ui.LevelSelectScreen;
import com.garlevel.Box.Utility.CollisionUtil;
import com.garlevel.Box.Utility.ImageHolder;
import com.garlevel.Box.Utility.ObjectFactory;
import engine.GameFont;
import engine.TileMap;

public final class GameAssets {
   /**
    * Several of these are not fixed. setupLevel replaces jumpHeight, marginX, paddingX, stepSize,
    * halfWidth and viewWidth with scaled versions, so code that reads them after setupLevel sees
    * the scaled values.
    */
   public static int jumpHeight;
   public static int marginX;
   public static int paddingX;
   public static int spawnDelay;
   public static int stepSize;
   public static int screenWidth;
   public static int screenHeight;
   public static int startOffset;
   public static int frameDelay;
   public static int levelIndex;
   public static int stageIndex;
   public static int mapIndex;
   public static final int TILE_SOLID = 1;
   public static final int TILE_START = 2;
   public static final int spawnTile = 3;
   public static int maxHealth;
   public static int levelOffsetX;
   public static int chainLinks;
   public static int trapCount;
   public static int halfWidth;
   public static int viewWidth;
   /**
    * One camera is shared by everything; objects turn world positions into screen positions by
    * subtracting camera.getX() and camera.getY().
    */
   public static final Camera camera;
   public static GameFont font;
   public static int[] menuSkin;
   public static ObjectFactory menuIcons;
   public static int hudX;
   public static int hudY;
   public static int softKeyX;
   public static int softKeyY;
   public static int loadingSteps;
   public static int levelProgress;
   public static int levelTimer;
   public static int arcStart;
   public static int slowSpeed;
   public static int normalSpeed;
   public static int fastSpeed;
   public static final ImageHolder bottomBar;
   public static final ImageHolder lightningIcon;
   public static final ImageHolder pauseIcon;
   public static final ImageHolder pauseButtonPressed;
   public static final ImageHolder fireIcon;
   public static final ImageHolder pointerImage;
   public static final ImageHolder menuButton;
   public static final ImageHolder badgeImage;
   public static final ImageHolder frameImage;
   public static final ImageHolder iconImage;
   public static ImageHolder appLogo;
   public static final ImageHolder splashImage;
   public static final ImageHolder starBright;
   public static final ImageHolder starDim;
   public static final ImageHolder menuImage;
   public static final ImageHolder menuWindow;
   public static final ImageHolder templeBg;
   public static final ImageHolder forestBg;
   public static final ImageHolder villageBg;
   public static final ImageHolder pauseButton;
   public static final ImageHolder woodPanel;
   public static final ImageHolder scrollOpen;
   public static final ImageHolder scrollGlow;
   public static final ImageHolder arrowRight;
   public static final ImageHolder arrowLeft;
   public static final ImageHolder arrowDown;
   public static final ImageHolder arrowUp;
   public static final ImageHolder selectionImage;
   public static final ImageHolder untitledImage;
   public static final ImageHolder handUp;
   public static final ImageHolder chainHeadLeft;
   public static final ImageHolder chainHeadRight;
   public static final ImageHolder chainBody;
   public static final ImageHolder pathN;
   public static final ImageHolder pathNy;
   public static final ImageHolder scrollImage;
   public static final ImageHolder iconBgActive;
   public static final ImageHolder iconBgInactive;
   public static final ImageHolder iconNext;
   public static final ImageHolder iconHome;
   public static final ImageHolder iconReplay;
   public static int[] levelOrder;
   public static int startMode;
   public static int selectedLevel;
   public static GameContext gameContext;
   /**
    * tutorialTouch and tutorialKeys are parallel arrays of eight entries each. The same index
    * gives the same tutorial step, worded once for touch input and once for keys, so the two must
    * be edited together.
    */
   public static final String[] tutorialTouch;
   public static final String[] tutorialKeys;
   public static int gapSize;
   public static int arcStepX;
   public static int attackSpeed;
   public static int comboLimit;
   public static int coinValue;
   public static int levelTime;
   public static int burstCount;
   public static int hitRange;
   public static int animFrames;
   public static ImageHolder leftImage;
   public static ImageHolder rightImage;
   public static ImageHolder closeImage;
   public static ImageHolder buttonHighlight;
   public static ImageHolder buttonImage;
   public static int baseWidth;
   public static int baseHeight;
   /**
    * These percentage differences are set only by setupLevel and stay 0 until it runs.
    */
   private static int widthScale;
   private static int heightScale;
   private static int tileWidthScale;
   private static int tileHeightScale;
   private static int baseTileWidth;
   private static int baseTileHeight;

   static {
      // Some of these defaults are overwritten by setupLevel with fixed values: maxHealth goes
      // from 7 to 6, chainLinks from 6 to 5 and trapCount from 8 to 7.
      jumpHeight = 128;
      marginX = 40;
      paddingX = 10;
      spawnDelay = 60;
      stepSize = 15;
      startOffset = 0;
      frameDelay = 30;
      levelIndex = 0;
      maxHealth = 7;
      levelOffsetX = 0;
      chainLinks = 6;
      trapCount = 8;
      halfWidth = 120;
      viewWidth = 240;
      camera = new Camera();
      menuSkin = new int[]{0x002200, 0xEBE954};
      menuIcons = ActionFactory.getInstance();
      loadingSteps = 8;
      arcStart = -90;
      slowSpeed = 1;
      normalSpeed = 2;
      fastSpeed = 3;
      // Every final image holder is built here from a name and a byte argument of 0, so each
      // holder object exists as soon as the class is loaded.
      bottomBar = new ImageHolder("rocksd", (byte)0);
      appLogo = new ImageHolder("appon_logo", (byte)0);
      splashImage = new ImageHolder("splash", (byte)0);
      starBright = new ImageHolder("c_star_1", (byte)0);
      starDim = new ImageHolder("c_star_0", (byte)0);
      menuImage = new ImageHolder("menu", (byte)0);
      menuWindow = new ImageHolder("menu_window", (byte)0);
      templeBg = new ImageHolder("temple_02", (byte)0);
      forestBg = new ImageHolder("Forest", (byte)0);
      villageBg = new ImageHolder("Village", (byte)0);
      pauseButton = new ImageHolder("pause_button", (byte)0);
      woodPanel = new ImageHolder("ch_wood", (byte)0);
      scrollOpen = new ImageHolder("open_scrol_1", (byte)0);
      scrollGlow = new ImageHolder("open_scrol_glow", (byte)0);
      arrowRight = new ImageHolder("arrow_right", (byte)0);
      arrowLeft = new ImageHolder("arrow_left", (byte)0);
      arrowDown = new ImageHolder("arrow_down", (byte)0);
      arrowUp = new ImageHolder("arrow_up", (byte)0);
      selectionImage = new ImageHolder("selection", (byte)0);
      untitledImage = new ImageHolder("Untitled_1", (byte)0);
      handUp = new ImageHolder("hand_up", (byte)0);
      lightningIcon = new ImageHolder("lightinig", (byte)0);
      chainHeadLeft = new ImageHolder("chain-head-left", (byte)0);
      chainHeadRight = new ImageHolder("chain-head-right", (byte)0);
      chainBody = new ImageHolder("chain-body", (byte)0);
      pathN = new ImageHolder("path-n", (byte)0);
      pathNy = new ImageHolder("path-ny", (byte)0);
      scrollImage = new ImageHolder("scroll", (byte)0);
      iconBgActive = new ImageHolder("iconbg_active", (byte)0);
      iconBgInactive = new ImageHolder("iconbg_inactive", (byte)0);
      iconNext = new ImageHolder("i_next", (byte)0);
      iconHome = new ImageHolder("i_home", (byte)0);
      iconReplay = new ImageHolder("i_replay", (byte)0);
      levelOrder = new int[]{10, 8, 7, 9, 6};
      startMode = 1;
      tutorialTouch = new String[]{"Tap to turn Left.", "Tap to move Left.", "Tap to turn Right.", "Tap to move Right.", " Tap on screen to jump.", "Tap to move ahead", "Tap to use weapons.", "Tap to move to collect scroll."};
      tutorialKeys = new String[]{"Press left key to turn Left.", "Press left key to move Left.", "Press right key to turn Right.", "Press right key to move Right.", " Press up key to jump.", "Press right key to move ahead.", "Press fire key to use weapons.", "Press right key to move to collect scroll."};
      gapSize = 15;
      arcStepX = 3;
      attackSpeed = 5;
      comboLimit = 5;
      coinValue = 5;
      levelTime = 120;
      burstCount = 10;
      hitRange = 40;
      animFrames = 7;
      leftImage = new ImageHolder("left", (byte)0);
      rightImage = new ImageHolder("right", (byte)0);
      closeImage = new ImageHolder("x", (byte)0);
      buttonHighlight = new ImageHolder("butten_highLight", (byte)0);
      buttonImage = new ImageHolder("butten", (byte)0);
      pauseIcon = new ImageHolder("pause_icon", (byte)0);
      pauseButtonPressed = new ImageHolder("pause_button_pressed", (byte)0);
      fireIcon = new ImageHolder("fire", (byte)0);
      pointerImage = new ImageHolder("pointer", (byte)0);
      menuButton = new ImageHolder("power_button", (byte)0);
      badgeImage = new ImageHolder("badge", (byte)0);
      frameImage = new ImageHolder("frame", (byte)0);
      iconImage = new ImageHolder("icon", (byte)0);
      // The baseline screen and tile sizes are the divisors in setupLevel's percentage formulas,
      // so they must stay non-zero.
      baseWidth = 240;
      baseHeight = 320;
      baseTileWidth = 32;
      baseTileHeight = 32;
   }

   /**
    * Each call rescales the current field values rather than the defaults, so a second call
    * applies the same percentage again on top of the first.
    */
   public static void setupLevel() {
      // These four fields are set to fixed values on every call, unlike the scaled fields below.
      maxHealth = 6;
      levelOffsetX = 0;
      chainLinks = 5;
      trapCount = 7;
      // A new TileMap is loaded on each call; here it is only used to read the tile size, and it
      // is not stored in any field of this class.
      TileMap loader = new TileMap();
      loader.setTileImages(GameContext.getInstance().tileImages);
      // The stream is looked up through the String class, and the leading slash makes the path
      // absolute from the classpath root. levelIndex must be set before this call, because load
      // receives it.
      loader.load("".getClass().getResourceAsStream("/m3.tl"), levelIndex);
      loader.setTileImages(GameContext.getInstance().tileImages);
      // percentage difference from the 240x320 screen and 32x32 tile baseline
      tileWidthScale = 100 * (loader.getTileWidth() - baseTileWidth) / baseTileWidth;
      // Integer division truncates. A 40-pixel tile height gives 100 * 8 / 32 = 25, and a 28-pixel
      // one gives 100 * -4 / 32 = -12.
      tileHeightScale = 100 * (loader.getTileHeight() - baseTileHeight) / baseTileHeight;
      // A 480-pixel-wide screen gives widthScale 100 * 240 / 240 = 100, and a 320-pixel one gives
      // 8000 / 240 = 33. If screenWidth or screenHeight is still 0 here, the matching scale comes
      // out as -100.
      widthScale = 100 * (screenWidth - baseWidth) / baseWidth;
      heightScale = 100 * (screenHeight - baseHeight) / baseHeight;
      // The jump height and the gap follow the tile height, not the screen height.
      jumpHeight = CollisionUtil.scaleValue(jumpHeight, tileHeightScale);
      gapSize = CollisionUtil.scaleValue(gapSize, tileHeightScale);
      // halfWidth, marginX and paddingX follow the screen width.
      halfWidth = CollisionUtil.scaleValue(halfWidth, widthScale);
      marginX = CollisionUtil.scaleValue(marginX, widthScale);
      paddingX = CollisionUtil.scaleValue(paddingX, widthScale);
      // Step size, hit range, arc step and attack speed follow the tile width.
      stepSize = CollisionUtil.scaleValue(stepSize, tileWidthScale);
      hitRange = CollisionUtil.scaleValue(hitRange, tileWidthScale);
      arcStepX = CollisionUtil.scaleValue(arcStepX, tileWidthScale);
      attackSpeed = CollisionUtil.scaleValue(attackSpeed, tileWidthScale);
      // LevelSelectScreen.padding uses the height percentage, while its gap uses the width one.
      // GameContext's bar width and height, and then viewWidth and Scene.scrollSpeed, are scaled
      // the same way, each by the screen percentage of its own axis.
      LevelSelectScreen.padding = CollisionUtil.scaleValue(LevelSelectScreen.padding, heightScale);
      LevelSelectScreen.gap = CollisionUtil.scaleValue(LevelSelectScreen.gap, widthScale);
      GameContext.barWidth = CollisionUtil.scaleValue(GameContext.barWidth, widthScale);
      GameContext.barHeight = CollisionUtil.scaleValue(GameContext.barHeight, heightScale);
      viewWidth = CollisionUtil.scaleValue(viewWidth, widthScale);
      Scene.scrollSpeed = CollisionUtil.scaleValue(Scene.scrollSpeed, widthScale);
   }
}

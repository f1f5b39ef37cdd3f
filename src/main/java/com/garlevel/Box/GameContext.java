/*
 * The constructor loads the assets, both menus and the level list, enters state 4 and starts a
 * thread that loops tick, repaint, serviceRepaints and a sleep. Tick, paint and every input
 * handler are synchronized on this canvas, so input never interleaves with a tick or paint. Each
 * switches on the static state: menu states hand work to MenuDisplay, play goes to PauseScreen,
 * and in play with PauseScreen engine state 3 the active menu is ticked, painted and given input
 * over the game. setState also does the entry work of a state.
 */
package com.garlevel.Box;

import app.action.ActionScheduler;
import app.action.CompositeAction;
import app.action.MenuDisplay;
import app.action.MenuResources;
import app.ui.LevelSelectScreen;
import app.ui.MusicPlayer;
import app.ui.Progress;
import app.ui.StageScreen;
import com.garlevel.Box.Utility.CollisionUtil;
import engine.FrameAnimation;
import engine.GameFont;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import store.SaveData;

/**
 * The one full-screen game Canvas. It runs the loop thread, holds the state number and routes
 * ticks, painting and input by state: 4 main menu, 16 level select, 9 loading, 10 play,
 * 15 paused, 8 level complete, 14 game over.
 */
public final class GameContext extends Canvas implements Runnable {
   /**
    * Filled width of the loading bar in pixels, drawn in state 9 inside a barWidth-wide outline.
    */
   public static int barProgress;
   public static int loadingStep;
   public static int barWidth = 100;
   public static int barHeight = 10;
   public static boolean canMove;
   public static String recordName = "BoxLevels";
   public static boolean isTouch;
   private static GameContext instance;
   /**
    * Read by everyone through the static getState, BoxMidlet.pauseApp included; only setState
    * writes it here.
    */
   private static int state;
   private static boolean started;
   public FrameAnimation spriteSheet;
   public FrameAnimation hud;
   public Image tileImages;
   public Progress progress;
   public ActionScheduler scheduler;
   /**
    * Written by MenuDisplay.show and read by MenuDisplay's tick, paint and trigger, so it is the
    * menu those calls work on.
    */
   public CompositeAction activeMenu;
   public SaveData playStats;
   // Nothing assigns it, so it stays null.
   public Overlay overlay;
   /**
    * Stay null if loading below throws; MenuDisplay.show then ignores them.
    */
   private CompositeAction mainMenu;
   private CompositeAction gameMenu;
   private LevelSelectScreen levelSelect;
   private StageScreen stage;

   /**
    * Something shown over the game that the level load dismisses.
    */
   public interface Overlay {
      void dismiss();
   }

   GameContext() {
      instance = this;
      GameAssets.gameContext = this;
      setFullScreenMode(true);
      // Read after full-screen mode is set so the sizes cover the whole display.
      GameAssets.screenWidth = getWidth();
      GameAssets.screenHeight = getHeight();
      isTouch = hasPointerEvents();
      MusicPlayer.getInstance().loadTracks();
      GameAssets.font = new GameFont();
      // A missing resource is printed and construction goes on, leaving the fields it did not
      // reach null.
      try {
         tileImages = Image.createImage("/tiles.png");
         spriteSheet = new FrameAnimation();
         spriteSheet.load(FrameAnimation.openResource("/stars.GT"), true);
         hud = new FrameAnimation();
         hud.load(FrameAnimation.openResource("/hud.GT"), true);
      } catch (Exception e) {
         e.printStackTrace();
      }
      GameAssets.setupLevel();
      GameAssets.menuImage.loadScaled();
      GameAssets.pauseButton.loadScaled();
      GameAssets.pauseIcon.loadScaled();
      GameAssets.pauseButtonPressed.loadScaled();
      GameAssets.lightningIcon.loadScaled();
      GameAssets.bottomBar.loadScaled();
      GameAssets.menuButton.loadScaled();
      GameAssets.chainBody.loadScaled();
      GameAssets.chainHeadLeft.loadScaled();
      GameAssets.chainHeadRight.loadScaled();
      GameAssets.woodPanel.loadScaled();
      // Menu elements with slot 0 draw text in the game font and images from the wood panel.
      MenuResources.getInstance().setFont(0, GameAssets.font);
      MenuResources.getInstance().setImage(0, GameAssets.woodPanel.getImage());
      try {
         // Both menus are scaled from their design size to the screen; each load also resets
         // MenuDisplay's static skin, touch flag and size.
         mainMenu = MenuDisplay.load(FrameAnimation.openResource("/MainMenu.menuex"), GameAssets.menuSkin,
               GameAssets.menuIcons, GameAssets.screenWidth, GameAssets.screenHeight, isTouch);
         // The root's listener receives the events of every element in that menu.
         mainMenu.setListener(new MenuCommandListener(this));
         gameMenu = MenuDisplay.load(FrameAnimation.openResource("/GameMenu.menuex"), GameAssets.menuSkin,
               GameAssets.menuIcons, GameAssets.screenWidth, GameAssets.screenHeight, isTouch);
         gameMenu.setListener(new GameMenuListener(this));
      } catch (Exception e) {
         e.printStackTrace();
      }
      progress = new Progress();
      playStats = new SaveData();
      scheduler = ActionScheduler.getInstance();
      // Reading the unlocked count now keeps a finished level from overwriting it before the
      // level select was ever opened.
      levelSelect = new LevelSelectScreen(this, "Back", "Select", "Select Level");
      levelSelect.layout();
      levelSelect.load();
      // Entering state 4 shows the main menu before the loop thread starts, so the first tick has
      // an active menu.
      setState(4);
      // The thread loops for the app's life; nothing here stops it.
      new Thread(this).start();
   }

   public static GameContext getInstance() {
      return instance;
   }

   public static int getState() {
      return state;
   }

   public static void setStarted(boolean value) {
      started = value;
   }

   public static Canvas getCanvas(GameContext c) {
      return c;
   }

   /**
    * Stores the state, then does that state's entry work; states 9 and 10 only change the number.
    */
   public void setState(int newState) {
      state = newState;
      switch (newState) {
      case 4:
         // The level load unloaded the menu background, and level select draws it.
         GameAssets.menuImage.loadScaled();
         MenuDisplay.show(mainMenu);
         if (!MusicPlayer.getInstance().isMuted()) {
            MusicPlayer.getInstance().play(0);
         }
         break;
      case 16:
         levelSelect.load();
         break;
      case 15:
      // Paused and game over share one menu; show resets its focus, scheduler and ready effects.
      case 14:
         MenuDisplay.show(gameMenu);
         break;
      case 8:
         progress.setValue(GameAssets.levelIndex);
         progress.advanceAndSave();
         // Made anew each time because it reads the lives left.
         stage = new StageScreen(this, "Menu", "Next", null);
         stage.layout();
         break;
      default:
         break;
      }
   }

   public void prepareStateChange() {
      // Makes this canvas the current screen again through MenuDisplay's Displayable overload.
      MenuDisplay.show(getCanvas(this));
   }

   /**
    * Stops the music. PauseScreen draws the pressed pause button for one frame and then sets
    * state 15 itself.
    */
   public void pause() {
      MusicPlayer.getInstance().stopPlayer();
   }

   private void resume() {
      setState(10);
      // Music restarts only when PauseScreen's engine state is 1 and sound is not muted.
      if (PauseScreen.getEngineState() == 1 && !MusicPlayer.getInstance().isMuted()) {
         MusicPlayer.getInstance().play(0);
      }
   }

   /**
    * The pause button's hit zone, as PauseScreen.onPointerPressed tests it: top right with touch,
    * bottom right otherwise.
    */
   private boolean inPauseZone(int x, int y) {
      // The zone is sized from the width of the word Pause and one and a half pause button
      // heights.
      int w = GameAssets.font.stringWidth("Pause");
      int h = GameAssets.pauseButton.getImage().getHeight();
      // For a 20 pixel button h becomes 30.
      h += h >> 1;
      if (isTouch) {
         // With touch the zone is twice as wide at the top: on a 240 wide screen with w 40 it
         // starts at x 160 and is 80 wide.
         return CollisionUtil.pointInRect(GameAssets.screenWidth - (w << 1), 0, w << 1, h, x, y);
      }
      // Without touch it sits in the bottom right corner, w by h.
      return CollisionUtil.pointInRect(GameAssets.screenWidth - w, GameAssets.screenHeight - h, w, h, x, y);
   }

   public void drawLoadingBar(Graphics g, int w, int h, int x, int y, int progress) {
      // Outlines a w by h bar and fills its left progress pixels in the skin's second colour.
      g.setColor(GameAssets.menuSkin[1]);
      g.drawRect(x, y, w, h);
      g.fillRect(x, y, progress, h);
   }

   public void run() {
      // Frame time is the tick, a paint that serviceRepaints waits for, then frameDelay
      // milliseconds; an interrupt only ends that sleep early.
      while (true) {
         tick();
         repaint();
         serviceRepaints();
         try {
            Thread.sleep(GameAssets.frameDelay);
         } catch (InterruptedException e) {
         }
      }
   }

   /**
    * States 16 and 8 do no per-frame work here.
    */
   private synchronized void tick() {
      switch (state) {
      case 4:
      case 15:
      case 14:
         MenuDisplay.tick();
         break;
      case 9:
         // Called on every tick while the state stays 9.
         PauseScreen.getInstance().loadAssets();
         break;
      case 10:
         PauseScreen.getInstance().update();
         // In engine state 3 the active menu runs over play and is stepped after the game update.
         if (PauseScreen.getEngineState() == 3) {
            MenuDisplay.tick();
         }
         break;
      default:
         break;
      }
   }

   protected synchronized void paint(Graphics g) {
      switch (state) {
      case 4:
         // Menu states clear the screen to the skin's first colour before drawing.
         g.setColor(GameAssets.menuSkin[0]);
         g.fillRect(0, 0, GameAssets.screenWidth, GameAssets.screenHeight);
         MenuDisplay.paint(g);
         break;
      case 16:
         levelSelect.render(g);
         break;
      case 9:
         g.setColor(GameAssets.menuSkin[0]);
         g.fillRect(0, 0, GameAssets.screenWidth, GameAssets.screenHeight);
         // Shift binds after subtraction, so a 240 wide screen and 100 wide bar give x = 70.
         drawLoadingBar(g, barWidth, barHeight, GameAssets.screenWidth - barWidth >> 1,
               GameAssets.screenHeight - barHeight >> 1, barProgress);
         break;
      case 10:
         PauseScreen.getInstance().paint(g);
         if (PauseScreen.getEngineState() == 3) {
            MenuDisplay.paint(g);
            // The pickup banner names the weapon given, so it goes over the menu.
            PauseScreen.getInstance().getScene().paint(g);
         }
         break;
      case 15:
      case 14:
         // The game is drawn first so the menu appears over it.
         PauseScreen.getInstance().paint(g);
         MenuDisplay.paint(g);
         break;
      case 8:
         stage.render(g);
         break;
      default:
         break;
      }
   }

   protected synchronized void keyPressed(int keyCode) {
      // The key code is mapped once to a game action such as UP, DOWN or FIRE, which menus use;
      // screens that take both get both.
      int action = getGameAction(keyCode);
      switch (state) {
      case 4:
      case 14:
         MenuDisplay.keyPressed(action);
         break;
      case 16:
         levelSelect.keyPressed(keyCode, action);
         break;
      case 10:
         if (PauseScreen.getEngineState() == 3) {
            MenuDisplay.keyPressed(action);
         } else {
            PauseScreen.getInstance().onKeyPressed(keyCode, action);
         }
         break;
      case 15:
         // In the paused menu the right soft key resumes play instead of reaching the menu.
         if (CollisionUtil.isRightSoftKey(keyCode)) {
            resume();
         } else {
            MenuDisplay.keyPressed(action);
         }
         break;
      case 8:
         stage.keyPressed(keyCode, action);
         break;
      default:
         break;
      }
   }

   /**
    * A held Left or Right walks on in play, as the held pads do; menus take no repeats.
    */
   protected synchronized void keyRepeated(int keyCode) {
      int action = getGameAction(keyCode);
      // Engine state 3 is excluded because its menu takes no repeats.
      if (state == 10 && PauseScreen.getEngineState() != 3 && (action == LEFT || action == RIGHT)) {
         PauseScreen.getInstance().onKeyPressed(keyCode, action);
      }
   }

   protected synchronized void keyReleased(int keyCode) {
      // Only play uses releases; other states ignore them.
      if (state == 10) {
         PauseScreen.onKeyReleased(keyCode, getGameAction(keyCode));
      }
   }

   protected synchronized void pointerPressed(int x, int y) {
      // Taps are routed by state like keys, except that state 15 tests the pause zone first.
      switch (state) {
      case 4:
      case 14:
         MenuDisplay.pointerPressed(x, y);
         break;
      case 16:
         levelSelect.pointerPressed(x, y);
         break;
      case 10:
         if (PauseScreen.getEngineState() == 3) {
            MenuDisplay.pointerPressed(x, y);
         } else {
            PauseScreen.getInstance().onPointerPressed(x, y);
         }
         break;
      case 15:
         if (inPauseZone(x, y)) {
            resume();
         } else {
            MenuDisplay.pointerPressed(x, y);
         }
         break;
      case 8:
         stage.pointerPressed(x, y);
         break;
      default:
         break;
      }
   }

   protected synchronized void pointerDragged(int x, int y) {
      if (state == 10) {
         PauseScreen.getInstance().onPointerDragged(x, y);
      }
   }

   /**
    * In play a release goes the same way as a drag: it is the only path to Hero.onPointerReleased,
    * which clears the held directions.
    */
   protected synchronized void pointerReleased(int x, int y) {
      if (state == 16) {
         levelSelect.pointerReleased(x, y);
      } else if (state == 10) {
         PauseScreen.getInstance().onPointerDragged(x, y);
      }
   }
}

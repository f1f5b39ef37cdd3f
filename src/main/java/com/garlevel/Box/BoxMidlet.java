/*
 * Creates the game canvas once, on the first startApp, and shows it; later calls leave it alone.
 * Pausing stops the music and moves play to the paused state.
 */
package com.garlevel.Box;

import app.ui.MusicPlayer;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game MIDlet. It shows the one GameContext canvas, which runs everything else.
 */
public final class BoxMidlet extends MIDlet {
   private static BoxMidlet instance;
   private GameContext ctx;

   public BoxMidlet() {
      instance = this;
   }

   public static BoxMidlet getInstance() {
      return instance;
   }

   protected void startApp() {
      if (ctx == null) {
         ctx = new GameContext();
         Display.getDisplay(this).setCurrent(ctx);
      }
   }

   protected void pauseApp() {
      ctx.pause();
      // State 10 is play and 15 the paused menu, so a return lands on the pause menu.
      if (GameContext.getState() == 10) {
         ctx.setState(15);
      }
   }

   protected void destroyApp(boolean unconditional) {
      MusicPlayer.getInstance().stopPlayer();
   }
}

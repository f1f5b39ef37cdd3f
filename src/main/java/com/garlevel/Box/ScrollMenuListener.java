package com.garlevel.Box;

import app.action.MenuListener;
import app.action.Event;

/**
 * Scroll-collected menu handler: any select resumes play. The screen argument is not kept.
 */
final class ScrollMenuListener implements MenuListener {
   ScrollMenuListener(PauseScreen screen) {
   }

   public final void onCommand(Event e) {
      if (e.getType() == 0) {
         PauseScreen.setEngineState(1);
      }
   }
}

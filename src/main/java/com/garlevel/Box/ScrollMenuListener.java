package com.garlevel.Box;

import app.action.CommandListener2;
import app.action.Event;

/**
 * Scroll-collected menu handler: any select resumes play. The screen argument is not kept.
 */
final class ScrollMenuListener implements CommandListener2 {
   ScrollMenuListener(PauseScreen screen) {
   }

   public final void onCommand(Event e) {
      if (e.getType() == 0) {
         PauseScreen.setEngineState(1);
      }
   }
}

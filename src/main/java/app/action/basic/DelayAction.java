package app.action.basic;

import app.action.Action;

/**
 * The menu element of ActionFactory type 1014; no menu file uses it.
 */
public final class DelayAction extends Action {
   public DelayAction(int id) {
      super(id);
   }
}

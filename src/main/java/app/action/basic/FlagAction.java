package app.action.basic;

import app.action.Action;

/**
 * The menu element of ActionFactory type 1001; no menu file uses it.
 */
public final class FlagAction extends Action {
   public FlagAction(int id) {
      super(id);
   }
}

package app.action.basic;

import app.action.Action;

/**
 * The menu element of ActionFactory type 1002; no menu file uses it.
 */
public final class ToggleAction extends Action {
   public ToggleAction(int id) {
      super(id);
   }
}

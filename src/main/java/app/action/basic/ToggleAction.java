package app.action.basic;

import app.action.Action;

/**
 * Placeholder element of factory type; no menu uses it.
 */
public final class ToggleAction extends Action {
   public ToggleAction(int id) {
      super(id);
   }
}

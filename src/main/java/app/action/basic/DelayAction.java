package app.action.basic;

import app.action.Action;

/**
 * Placeholder element of factory type; no menu uses it.
 */
public final class DelayAction extends Action {
   public DelayAction(int id) {
      super(id);
   }
}

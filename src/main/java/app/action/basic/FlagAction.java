package app.action.basic;

import app.action.Action;

/**
 * Placeholder element of factory type; no menu uses it.
 */
public final class FlagAction extends Action {
   public FlagAction(int id) {
      super(id);
   }
}

package app.action.basic;

import app.action.Action;

/**
 * Placeholder element of factory type; no menu uses it.
 */
public final class RemoveAction extends Action {
   public RemoveAction(int id) {
      super(id);
   }
}

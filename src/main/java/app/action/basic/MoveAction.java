package app.action.basic;

import app.action.Action;

/**
 * Placeholder element of factory type; no menu uses it.
 */
public final class MoveAction extends Action {
   public MoveAction(int id) {
      super(id);
   }
}

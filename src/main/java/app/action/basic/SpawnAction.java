package app.action.basic;

import app.action.Action;

/**
 * Placeholder element of factory type; no menu uses it.
 */
public final class SpawnAction extends Action {
   public SpawnAction(int id) {
      super(id);
   }
}

package app.action.basic;

import app.action.Action;

/**
 * The menu element of ActionFactory type 1003; no menu file uses it.
 */
public final class SpawnAction extends Action {
   public SpawnAction(int id) {
      super(id);
   }
}

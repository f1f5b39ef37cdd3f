package app.action.basic;

import app.action.Action;

/**
 * The menu element of ActionFactory type 1000; no menu file uses it.
 */
public final class MoveAction extends Action {
   public MoveAction(int id) {
      super(id);
   }
}

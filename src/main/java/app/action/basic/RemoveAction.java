package app.action.basic;

import app.action.Action;

/**
 * The menu element of ActionFactory type 1013; no menu file uses it.
 */
public final class RemoveAction extends Action {
   public RemoveAction(int id) {
      super(id);
   }
}

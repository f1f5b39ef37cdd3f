package widget;

import app.action.Action;

/**
 * A custom-drawn menu element; subclasses paint at 0,0 and report their own size.
 */
public abstract class IconBase extends Action {
   protected IconBase(int id) {
      super(id);
   }
}

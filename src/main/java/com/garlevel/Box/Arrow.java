package com.garlevel.Box;

/**
 * The arrow enemy of a wave: drawn from uiSheet and walks and falls like BoxBonus.
 */
public final class Arrow extends BoxBonus {
   public Arrow(int value) {
      super(value);
   }
}

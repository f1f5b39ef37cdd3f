package com.garlevel.Box;

/**
 * The spike enemy of a wave: drawn from enemySheet and walks and falls like BoxPowerUp.
 */
public final class Spike extends BoxPowerUp {
   public Spike(int value) {
      super(value);
   }
}

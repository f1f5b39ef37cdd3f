package com.garlevel.Box;

/**
 * Starts the current level: loads its powers and switches to the loading state.
 */
final class GameScreen {
   GameScreen(GameContext ctx) {
      Hero.getInstance().loadPowers(GameAssets.levelIndex);
      ctx.setState(9);
   }
}

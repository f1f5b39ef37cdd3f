/*
 * Handles game-menu events of type 0. Id 6 unloads PauseScreen resources, resets the hero and
 * scheduler, and switches to state 4. Id 7 resets the hero and scheduler, zeroes the level index
 * and engine state, then switches to state 10.
 */
package com.garlevel.Box;

import app.action.MenuListener;
import app.action.Event;

final class GameMenuListener implements MenuListener
{
	private final GameContext	gameContext;

	GameMenuListener(GameContext gameContext)
	{
		this.gameContext = gameContext;
	}

	public final void onCommand(Event event)
	{
		if (event.getType() == 0)
		{
			switch (event.getSource().getId())
			{
				case 6:
					PauseScreen.getInstance().unloadResources();
					Hero.getInstance().reset();
					gameContext.scheduler.reset();
					gameContext.setState(4);
					break;
				case 7:
					Hero.getInstance().reset();
					gameContext.scheduler.reset();
					GameAssets.levelIndex = 0;
					PauseScreen.setEngineState(0);
					gameContext.setState(10);
					break;
			}
		}
	}
}

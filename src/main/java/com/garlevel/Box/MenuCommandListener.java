/*
 * Handles main-menu events. For type 0: id 2 prepares and switches to state 16, id 4 stops music
 * and ends the MIDlet, and id 6 marks the game started, stops music, shows the canvas and builds a
 * GameScreen. For type 2, id 5 toggles mute and plays track 0 when sound is back on.
 */
package com.garlevel.Box;

import app.action.MenuListener;
import app.action.MenuDisplay;
import app.action.Event;
import app.ui.MusicPlayer;

final class MenuCommandListener implements MenuListener
{
	private final GameContext	gameContext;

	MenuCommandListener(GameContext gameContext)
	{
		this.gameContext = gameContext;
	}

	public final void onCommand(Event event)
	{
		if (event.getType() == 0)
		{
			switch (event.getSource().getId())
			{
				case 2:
					gameContext.prepareStateChange();
					gameContext.setState(16);
					break;
				case 4:
					MusicPlayer.getInstance().stopPlayer();
					BoxMidlet.getInstance().notifyDestroyed();
					break;
				case 6:
					GameContext.setStarted(true);
					MusicPlayer.getInstance().stopPlayer();
					MenuDisplay.show(GameContext.getCanvas(gameContext));
					new GameScreen(gameContext);
					break;
			}
		}
		if (event.getType() == 2)
		{
			switch (event.getSource().getId())
			{
				case 5:
					MusicPlayer.getInstance().toggleMute();
					if (!MusicPlayer.getInstance().isMuted())
					{
						MusicPlayer.getInstance().play(0);
					}
					break;
			}
		}
	}
}

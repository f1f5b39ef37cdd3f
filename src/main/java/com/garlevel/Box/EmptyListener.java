package com.garlevel.Box;

import app.action.CommandListener2;
import app.action.Event;

/**
 * Ignores every command; the screen argument is not kept.
 */
final class EmptyListener implements CommandListener2 {
	EmptyListener(PauseScreen screen) {
	}

	@Override
	public final void onCommand(Event e) {
	}
}

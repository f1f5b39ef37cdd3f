/*
 * Menu listener whose command handler ignores every event it receives.
 */
package com.garlevel.Box;

import app.action.MenuListener;
import app.action.Event;

final class EmptyListener implements MenuListener {
	EmptyListener(PauseScreen screen) {
	}

	@Override
	public final void onCommand(Event e) {
	}
}

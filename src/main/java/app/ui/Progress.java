/*
 * Holds the current 0-based level index, raised by increment up to 29. advanceAndSave unlocks the
 * following level through LevelSelectScreen.
 */
package app.ui;

import com.garlevel.Box.GameContext;

public final class Progress {
	private int value;

	public final void advanceAndSave() {
		if (value + 1 < 30) {
			GameContext.getInstance();
			LevelSelectScreen.saveUnlockedLevel(value + 1);
		}

	}

	public final void increment() {
		if (value + 1 < 30) {
			++value;
		}

	}

	public final void setValue(int value) {
		this.value = value;
	}

	public final int getValue() {
		return this.value;
	}
}

package timer;

/**
 * GameClock – A singleton that tracks elapsed time in hours, minutes, and seconds.
 */
public final class GameClock {

	private static GameClock instance = null;
	private long lastTickMillis = 0;
	/**
	 * Counters are static, so getSeconds can read them without an instance.
	 */
	private static int seconds = 0;
	private static int minutes = 0;
	private static int hours = 0;
	private String minutesText = "00";
	private String secondsText = "00";

	private GameClock() {

	}

	public static GameClock getInstance() {
		if (instance == null) {
			instance = new GameClock();
		}
		return instance;
	}

	/**
	 * Returns "MM:SS", e.g. 5 minutes 7 seconds gives "05:07". Time moves only while this is
	 * polled, by at most one second per call.
	 */
	public final String getFormattedTime() {
		// Advance the clock if at least 1 second has passed
		if (System.currentTimeMillis() - lastTickMillis >= 1000L) {
			seconds++;
			lastTickMillis = System.currentTimeMillis();
		}

		// Rolls over at 60: 60 seconds becomes 0 and minutes goes up by one.
		if (seconds > 59) {
			minutes++;
			seconds = 0;
		}
		if (minutes > 59) {
			hours++;
			minutes = 0;
		}

		// Build output; the hours text is computed but not part of the result
		String hoursText;
		if (hours < 10) {
			hoursText = "0" + hours;
		} else {
			hoursText = "" + hours;
		}
		if (minutes < 10) {
			minutesText = "0" + minutes;
		} else {
			minutesText = "" + minutes;
		}
		if (seconds < 10) {
			secondsText = "0" + seconds;
		} else {
			secondsText = "" + seconds;
		}

		return "" + minutesText + ":" + secondsText;
	}

	public final void reset() {
		// Zero makes the next getFormattedTime call count a second at once.
		lastTickMillis = 0;
		minutes = 0;
		seconds = 0;
		hours = 0;
		minutesText = "00";
		secondsText = "00";
	}

	/**
	 * @return the seconds
	 */
	public static int getSeconds() {
		return seconds;
	}
}

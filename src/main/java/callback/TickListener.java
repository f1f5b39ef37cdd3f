package callback;

/**
 * Callback that receives a seconds count each time a tick is reported.
 */
public interface TickListener {
	void onTick(int seconds);
}

package callback;

/**
 * Callback that receives the soft key pressed: 0 for the left one, 1 for the right one.
 */
public interface TickListener {
	void onTick(int key);
}

package motion;

/**
 * Marks movers whose host stays where it ends; they send event 6 when finished.
 */
public abstract class TimedMoverBase extends MoverBase {
}

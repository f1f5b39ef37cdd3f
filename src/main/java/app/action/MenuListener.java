package app.action;

/**
 * Receives the events of a menu.
 */
public interface MenuListener {
   void onCommand(Event e);
}

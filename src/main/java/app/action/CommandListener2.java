package app.action;

/**
 * Receives the events of a menu.
 */
public interface CommandListener2 {
   void onCommand(Event e);
}

package app.action;

/**
 * A menu event: 0 select, 2 toggle changed, 5 mover finished (host snapped back), 6 timed mover
 * finished.
 */
public final class Event {
   public final Action action;
   private final int type;

   public Event(int type, Action source, Object data) {
      this.type = type;
      this.action = source;
   }

   public int getType() {
      return type;
   }

   public Action getSource() {
      return action;
   }
}

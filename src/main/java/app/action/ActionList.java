/*
 * Wraps a Vector as a queue: enqueue appends, dequeue removes index 0, so items leave in arrival
 * order; dequeue needs size above zero.
 */
package app.action;

import java.util.Vector;

/**
 * First-in first-out queue of the ActionScheduler.
 */
final class ActionList {
   private final Vector items = new Vector();

   void enqueue(Object o) {
      items.addElement(o);
   }

   Object dequeue() {
      Object o = items.elementAt(0);
      items.removeElementAt(0);
      return o;
   }

   int size() {
      return items.size();
   }

   void clear() {
      items.removeAllElements();
   }
}

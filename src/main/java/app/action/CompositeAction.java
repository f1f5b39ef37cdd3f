/*
 * Keeps child elements in insertion order, makes itself each child's parent, and paints them in
 * that order so later children draw over earlier ones; its listener serves the whole subtree.
 */
package app.action;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A group of elements; the root of every menu. Its listener receives the events of its subtree.
 */
public final class CompositeAction extends Action {
   private final Vector children = new Vector();
   private MenuListener listener;

   public CompositeAction(int id) {
      super(id);
   }

   void add(Action child) {
      // Setting the parent here is what lets children find this listener and their absolute
      // position.
      child.parent = this;
      children.addElement(child);
   }

   public int getChildCount() {
      return children.size();
   }

   public Action getChild(int i) {
      return (Action) children.elementAt(i);
   }

   public void setListener(MenuListener listener) {
      this.listener = listener;
   }

   public MenuListener getEventListener() {
      return listener != null ? listener : super.getEventListener();
   }

   public void paint(Graphics g) {
      for (int i = 0; i < children.size(); ++i) {
         Action child = getChild(i);
         int x = child.getX();
         int y = child.getY();
         // The translate lets the child paint at 0,0; undoing it restores the origin for the next
         // child.
         g.translate(x, y);
         child.paint(g);
         g.translate(-x, -y);
      }
   }
}

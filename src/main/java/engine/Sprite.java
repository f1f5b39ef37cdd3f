package engine;

import javax.microedition.lcdui.Graphics;

/**
 * One playing animation of a FrameAnimation. Each paint draws the current frame and advances
 * one tick.
 */
public final class Sprite {
   private FrameAnimation sheet;
   /**
    * Mirrored flag, then frame and duration pairs (FrameAnimation.anims).
    */
   private int[] anim;
   private int index;
   private int tick;
   private boolean finished;
   private int playCount;
   private Object listener;

   public Sprite(FrameAnimation sheet, int animIndex) {
      this.sheet = sheet;
      this.anim = sheet.anims[animIndex];
   }

   /**
    * A looping animation wraps to its first frame; a one-shot stays on its last frame and is
    * finished. Both count a completed run in playCount.
    */
   public void paint(Graphics g, int x, int y, int transform, boolean loop) {
      sheet.drawFrame(g, getFrame(), x, y, transform);
      if (finished && !loop) {
         return;
      }
      tick++;
      if (tick < anim[2 + (index << 1)]) {
         return;
      }
      tick = 0;
      if (index + 1 < getFrameCount()) {
         index++;
         return;
      }
      playCount++;
      if (loop) {
         index = 0;
         finished = false;
      } else {
         finished = true;
      }
   }

   /**
    * The sheet frame index now shown.
    */
   public int getFrame() {
      return anim[1 + (index << 1)];
   }

   public boolean isFinished() {
      return finished;
   }

   public void reset() {
      index = 0;
      tick = 0;
      finished = false;
      playCount = 0;
   }

   public int getPlayCount() {
      return playCount;
   }

   public boolean isMirrored() {
      return anim[0] != 0;
   }

   /**
    * Steps to the next frame, wrapping to the first, and clears the finished state.
    */
   public void nextFrame() {
      index = (index + 1) % getFrameCount();
      tick = 0;
      finished = false;
   }

   public int getWidth() {
      return sheet.getFrameWidth(getFrame());
   }

   public int getHeight() {
      return sheet.getFrameHeight(getFrame());
   }

   /**
    * The current frame's y offset from its anchor.
    */
   public int getY() {
      return sheet.getFrameOffset(getFrame());
   }

   /**
    * The listener is kept; nothing calls it back.
    */
   public void setListener(Object listener) {
      this.listener = listener;
   }

   private int getFrameCount() {
      return anim.length >> 1;
   }
}

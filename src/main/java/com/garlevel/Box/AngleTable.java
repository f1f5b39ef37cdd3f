package com.garlevel.Box;

/**
 * Sine and cosine of whole degrees scaled by 16384, and a jump arc: the angle runs from the start
 * to the end angle in 5 degree steps and y follows jumpHeight * (cos(start) - cos(angle)). Past the
 * end angle the angle holds and y keeps falling by the last step.
 */
public final class AngleTable {
   private static final int STEP = 5;
   private static final int[] SINE = new int[360];
   private int originY;
   private int startAngle;
   private int endAngle;
   private int angle;
   private int y;
   private int fall;
   private int steps;

   static {
      for (int i = 0; i < 360; i++) {
         SINE[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * 16384 + 0.5);
      }
   }

   public static int sin(int deg) {
      deg %= 360;
      if (deg < 0) {
         deg += 360;
      }
      return SINE[deg];
   }

   public static int cos(int deg) {
      return sin(deg + 90);
   }

   /**
    * x is not used; callers move x themselves.
    */
   public void setOrigin(int x, int y, int startAngle, int endAngle) {
      this.originY = y;
      this.y = y;
      this.startAngle = startAngle;
      this.endAngle = endAngle;
      this.angle = startAngle;
      this.fall = 0;
      this.steps = 0;
   }

   public void step() {
      steps++;
      if (angle < endAngle) {
         angle = Math.min(angle + STEP, endAngle);
         int next = originY + ((GameAssets.jumpHeight * (cos(startAngle) - cos(angle))) >> 14);
         fall = next - y;
         y = next;
      } else {
         y += fall;
      }
   }

   public int getY() {
      return y;
   }

   public int getAngle() {
      return angle;
   }

   public boolean isComplete() {
      return angle >= endAngle;
   }

   public int getStep() {
      return steps;
   }

   public int getStepCount() {
      return (endAngle - startAngle) / STEP;
   }
}

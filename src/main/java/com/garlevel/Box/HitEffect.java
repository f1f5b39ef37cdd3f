/*
 * Draws an effect and, while drawing, moves it between states and removes it from the shared
 * effects list. When exploding, it snaps each frame to its owner's tip, which a ChainTrap
 * refreshes in its update, and it leaves the list once its animation has played through. Paused
 * and hidden effects likewise play one animation and then leave the list. A stopped effect puts
 * the hero into its hurt state once its animation ends. In normal play, an extra effect image is
 * layered on top until it has finished once.
 */
package com.garlevel.Box;

import javax.microedition.lcdui.Graphics;

/**
 * An effect whose draw picks exactly one mode in priority order: exploding, paused, hidden,
 * stopped, falling, then normal play.
 */
public final class HitEffect extends MovingItem {
   /**
    * Width and height come from frameData[2] and frameData[3].
    */
   public final int getWidth() {
      // frameData must hold at least four entries.
      return this.frameData[2];
   }

   public HitEffect(int value) {
   }

   public final int getHeight() {
      return this.frameData[3];
   }

   public final void draw(Graphics graphics) {
      if (this.exploding) {
         // The effect's own position is overwritten with the tip, so code that reads getX and getY
         // sees it where it is drawn.
         this.setX(this.owner.getTipX());
         this.setY(this.owner.getTipY());
         // The extra half chain height is added below tipY, which is already half a chain height
         // below the chain's centre. With an 8-pixel chain at posY 100, tipY is 104 and the image
         // is drawn at y 108, before the camera offset.
         this.currentImage.paint(graphics, this.owner.getTipX() - GameAssets.camera.getX(), this.owner.getTipY() - GameAssets.camera.getY() + (GameAssets.chainBody.getImage().getHeight() >> 1), 0, false);
         if (this.currentImage.isFinished()) {
            // Resetting before removal makes the animation start from its first frame the next
            // time it is used.
            this.currentImage.reset();
            PauseScreen.getInstance().effects.removeElement(this);
         }

      } else {
         if (this.paused) {
            // The paused image is the one held by PauseScreen, so it is reset before the effect
            // leaves the list.
            this.currentImage = PauseScreen.getInstance().ggIcon;
            this.currentImage.paint(graphics, this.getX() - GameAssets.camera.getX(), this.getY() - GameAssets.camera.getY(), 0, false);
            if (this.currentImage.isFinished()) {
               this.currentImage.reset();
               PauseScreen.getInstance().effects.removeElement(this);
            }
         } else if (this.hidden) {
            if (this.reversed) {
               this.currentImage = this.hiddenRightImage;
               this.currentImage.paint(graphics, this.getX() - GameAssets.camera.getX(), this.getY() - GameAssets.camera.getY(), 0, false);
               if (this.currentImage.isFinished()) {
                  PauseScreen.getInstance().effects.removeElement(this);
                  this.currentImage.reset();
                  return;
               }
            } else {
               this.currentImage = this.hiddenLeftImage;
               this.currentImage.paint(graphics, this.getX() - GameAssets.camera.getX(), this.getY() - GameAssets.camera.getY(), 0, false);
               if (this.currentImage.isFinished()) {
                  PauseScreen.getInstance().effects.removeElement(this);
                  this.currentImage.reset();
                  return;
               }
            }
         } else if (this.stopped) {
            if (this.reversed) {
               // The finish is checked before painting, so the call that detects the end draws
               // nothing.
               if (this.currentImage.isFinished()) {
                  // A stopped effect waits for the current animation to finish, then returns the
                  // hero to the hurt state and clears stopped.
                  Hero.getInstance().setState(Hero.getInstance().stateHurt);
                  this.stopped = false;
                  this.currentImage.reset();
                  return;
               }

               this.currentImage.paint(graphics, this.getX() - GameAssets.camera.getX(), this.getY() - GameAssets.camera.getY(), 0, false);
            }

            if (!this.reversed) {
               if (this.currentImage.isFinished()) {
                  Hero.getInstance().setState(Hero.getInstance().stateHurt);
                  this.stopped = false;
                  this.currentImage.reset();
                  return;
               }

               this.currentImage.paint(graphics, this.getX() - GameAssets.camera.getX(), this.getY() - GameAssets.camera.getY(), 0, false);
            }
         } else if (this.falling) {
            if (this.reversed) {
               this.currentImage = this.reverseImage;
               // In the falling state a fixed frame is drawn and currentImage is only swapped; the
               // swapped image itself is not painted.
               this.animator.drawFrame(graphics, 52, this.getX() - GameAssets.camera.getX(), this.getY() - GameAssets.camera.getY(), 0);
            } else {
               this.currentImage = this.normalImage;
               this.animator.drawFrame(graphics, 19, this.getX() - GameAssets.camera.getX(), this.getY() - GameAssets.camera.getY(), 0);
            }
         } else {
            this.currentImage.paint(graphics, this.getX() - GameAssets.camera.getX(), this.getY() - GameAssets.camera.getY(), 0, true);
            // The traps switch effectActive on through setEffectActive(true). The overlay plays
            // once, then the flag clears until another hit.
            if (this.effectActive) {
               this.effectImage.paint(graphics, this.getX() - GameAssets.camera.getX(), this.getY() - GameAssets.camera.getY(), 0, false);
               if (this.effectImage.isFinished()) {
                  this.effectImage.reset();
                  this.effectActive = false;
               }

            }
         }
      }
   }
}

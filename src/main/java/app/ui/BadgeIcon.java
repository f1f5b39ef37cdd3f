/*
 * Draws one step of a badge animation: mode 5 shows a center sprite, and modes 6, 7 and 8 show
 * three life sprites one after another. All instances share static sprites, which the first paint
 * after a mode-5 construction builds from Hero.heroLives. Sizes come from game sprite-sheet frames
 * picked by mode.
 */
package app.ui;

import engine.Sprite;
import com.garlevel.Box.GameContext;
import com.garlevel.Box.Hero;
import widget.IconBase;

import javax.microedition.lcdui.Graphics;

public final class BadgeIcon extends IconBase {
	// Which badge frame to draw
	private int mode;

	// Sprites shared by all badge icons
	private static Sprite[] sprites = new Sprite[3];
	private static Sprite centerSprite = null;

	// Guards load-once for the static sprites
	private static boolean loaded = false;
	private static int loadIndex = 0;

	/**
	 * Builds the badge icon frame.
	 * 
	 * @param mode  5 draws the center sprite, 6/7/8 draw the life sprites
	 * @param pipeCount  unused
	 */
	public BadgeIcon(int mode, int pipeCount) {
		super(mode);
		// A mode-5 icon clears the shared load state, so the next paint of any badge icon rebuilds
		// the life sprites from the current life count.
		if (mode == 5) {
			loaded = false;
			loadIndex = 0;
		}
		this.mode = mode;
	}

	public final void paint(Graphics scene) {
		if (!loaded) {
			// The center sprite is built only once, because only loaded and loadIndex are cleared
			// on reset.
			if (centerSprite == null) {
				centerSprite = new Sprite(GameContext.getInstance().spriteSheet, 2);
				centerSprite.reset();
			}
			while (loadIndex < 3) {
				// With Hero.heroLives at 2, slots 0 and 1 get sprite 0 and slot 2 gets sprite 1.
				if (loadIndex < Hero.heroLives) {
					sprites[loadIndex] = new Sprite(GameContext.getInstance().spriteSheet, 0);
					loadIndex++;
				} else {
					sprites[loadIndex] = new Sprite(GameContext.getInstance().spriteSheet, 1);
					loadIndex++;
				}
			}
			loaded = true;
		}
		if (loaded) {
			switch (mode) {
			case 5:
				centerSprite.paint(scene, getHeight() >> 1, getWidth() >> 1, 0, false);
				return;
			case 6:
				// Each life sprite waits until the center sprite and every earlier life sprite
				// have finished, and draws nothing before then.
				if (centerSprite.isFinished()) {
					sprites[0].paint(scene, getHeight() >> 1, 0, 0, false);
					return;
				}
				return;
			case 7:
				if (centerSprite.isFinished() && sprites[0].isFinished()) {
					sprites[1].paint(scene, getHeight() >> 1, 0, 0, false);
					return;
				}
				return;
			case 8:
				if (centerSprite.isFinished() && sprites[0].isFinished() && sprites[1].isFinished()) {
					sprites[2].paint(scene, getHeight() >> 1, 0, 0, false);
					return;
				}
				return;
			default:
				return;
			}
		}
	}

	public final int getWidth() {
		// Mode 5 uses frame 0 and modes 6 to 8 use frame 15; any other mode reports 0.
		switch (mode) {
		case 5:
			return GameContext.getInstance().spriteSheet.getFrameWidth(0);
		case 6:
		case 7:
		case 8:
			return GameContext.getInstance().spriteSheet.getFrameWidth(15);
		default:
			return 0;
		}
	}

	public final int getHeight() {
		switch (mode) {
		case 5:
			return GameContext.getInstance().spriteSheet.getFrameHeight(0);
		case 6:
		case 7:
		case 8:
			return GameContext.getInstance().spriteSheet.getFrameHeight(15);
		default:
			return 0;
		}
	}

	public final int getGap() {
		return -1;
	}
}

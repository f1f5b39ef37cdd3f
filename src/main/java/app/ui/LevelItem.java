/*
 * Draws a tile from frame 0 of the context's hud, and only when the kind passed in is 10; every
 * other kind draws nothing. Size always comes from frame 0, and getTag returns -1 whatever tag was
 * given.
 */
package app.ui;

import com.garlevel.Box.GameContext;
import widget.IconBase;

import javax.microedition.lcdui.Graphics;

public final class LevelItem extends IconBase {
	private int kind;

	public LevelItem(int index, int tag) {
		super(index);
		this.kind = tag;
	}

	public final void paint(Graphics graphics) {
		switch (this.kind) {
			case 10:
				GameContext.getInstance().hud.drawFrame(graphics, 0, 0, 0, 0);
			default:
				break;
		}

	}

	public final int getWidth() {
		return GameContext.getInstance().hud.getFrameWidth(0);
	}

	public final int getHeight() {
		return GameContext.getInstance().hud.getFrameHeight(0);
	}

	public final int getTag() {
		return -1;
	}
}

/*
 * Draws one item icon from the pause screen's HUD sheet, choosing the frame from iconIndex, and
 * reports that frame's size with a gap of -1. paint, getWidth and getHeight each repeat the same
 * index-to-frame table, so all three must be changed together. The index starts at 0 and can be
 * changed later with setIconIndex.
 */
package app.ui;

import com.garlevel.Box.PauseScreen;
import widget.IconBase;

import javax.microedition.lcdui.Graphics;

public final class ItemIcon extends IconBase {
	// Which item icon to draw
	private int iconIndex;

	/**
	 * Builds the item icon frame.
	 * 
	 * @param itemType  the item/category type
	 */
	public ItemIcon(int itemType) {
		// The item type goes only to the superclass; the drawn frame depends on iconIndex alone,
		// which starts at 0 and so selects HUD frame 34 until setIconIndex is called.
		super(itemType);
		this.iconIndex = 0;
	}

	/**
	 * Sets the icon frame index.
	 * 
	 * @param iconIndex  the HUD frame index
	 */
	public final void setIconIndex(int iconIndex) {
		// Any value is stored as given; only 0 to 11, except 3, select a frame in paint.
		this.iconIndex = iconIndex;
	}

	public final void paint(Graphics scene) {
		// Each branch draws at the origin of the graphics context; for example index 8 draws frame
		// 35 and index 0 draws frame 34. An index with no branch, such as 3, draws nothing.
		if (this.iconIndex == 8) {
			PauseScreen.getInstance().getHudSheet().drawFrame(scene, 35, 0, 0, 0);
		} else if (this.iconIndex == 9) {
			PauseScreen.getInstance().getHudSheet().drawFrame(scene, 24, 0, 0, 0);
		} else if (this.iconIndex == 6) {
			PauseScreen.getInstance().getHudSheet().drawFrame(scene, 26, 0, 0, 0);
		} else if (this.iconIndex == 5) {
			PauseScreen.getInstance().getHudSheet().drawFrame(scene, 42, 0, 0, 0);
		} else if (this.iconIndex == 11) {
			PauseScreen.getInstance().getHudSheet().drawFrame(scene, 43, 0, 0, 0);
		} else if (this.iconIndex == 4) {
			PauseScreen.getInstance().getHudSheet().drawFrame(scene, 27, 0, 0, 0);
		} else if (this.iconIndex == 10) {
			PauseScreen.getInstance().getHudSheet().drawFrame(scene, 28, 0, 0, 0);
		} else if (this.iconIndex == 0) {
			PauseScreen.getInstance().getHudSheet().drawFrame(scene, 34, 0, 0, 0);
		} else if (this.iconIndex == 2) {
			PauseScreen.getInstance().getHudSheet().drawFrame(scene, 33, 0, 0, 0);
		} else if (this.iconIndex == 1) {
			PauseScreen.getInstance().getHudSheet().drawFrame(scene, 25, 0, 0, 0);
		} else if (this.iconIndex == 7) {
			PauseScreen.getInstance().getHudSheet().drawFrame(scene, 32, 0, 0, 0);
		}
	}

	public final int getWidth() {
		// Sizes follow the same table as paint, so index 9 reports the width of frame 24.
		if (this.iconIndex == 8) {
			return PauseScreen.getInstance().getHudSheet().getFrameWidth(35);
		} else if (this.iconIndex == 9) {
			return PauseScreen.getInstance().getHudSheet().getFrameWidth(24);
		} else if (this.iconIndex == 6) {
			return PauseScreen.getInstance().getHudSheet().getFrameWidth(26);
		} else if (this.iconIndex == 5) {
			return PauseScreen.getInstance().getHudSheet().getFrameWidth(42);
		} else if (this.iconIndex == 11) {
			return PauseScreen.getInstance().getHudSheet().getFrameWidth(43);
		} else if (this.iconIndex == 4) {
			return PauseScreen.getInstance().getHudSheet().getFrameWidth(27);
		} else if (this.iconIndex == 10) {
			return PauseScreen.getInstance().getHudSheet().getFrameWidth(28);
		} else if (this.iconIndex == 0) {
			return PauseScreen.getInstance().getHudSheet().getFrameWidth(34);
		} else if (this.iconIndex == 2) {
			return PauseScreen.getInstance().getHudSheet().getFrameWidth(33);
		} else if (this.iconIndex == 1) {
			return PauseScreen.getInstance().getHudSheet().getFrameWidth(25);
		} else if (this.iconIndex == 7) {
			return PauseScreen.getInstance().getHudSheet().getFrameWidth(32);
		}
		// An unmatched index falls back to frame 34, the index-0 frame, so a caller still gets
		// that frame's width even though paint draws nothing for it.
		return PauseScreen.getInstance().getHudSheet().getFrameWidth(34);
	}

	public final int getHeight() {
		if (this.iconIndex == 8) {
			return PauseScreen.getInstance().getHudSheet().getFrameHeight(35);
		} else if (this.iconIndex == 9) {
			return PauseScreen.getInstance().getHudSheet().getFrameHeight(24);
		} else if (this.iconIndex == 6) {
			return PauseScreen.getInstance().getHudSheet().getFrameHeight(26);
		} else if (this.iconIndex == 5) {
			return PauseScreen.getInstance().getHudSheet().getFrameHeight(42);
		} else if (this.iconIndex == 11) {
			return PauseScreen.getInstance().getHudSheet().getFrameHeight(43);
		} else if (this.iconIndex == 4) {
			return PauseScreen.getInstance().getHudSheet().getFrameHeight(27);
		} else if (this.iconIndex == 10) {
			return PauseScreen.getInstance().getHudSheet().getFrameHeight(28);
		} else if (this.iconIndex == 0) {
			return PauseScreen.getInstance().getHudSheet().getFrameHeight(34);
		} else if (this.iconIndex == 2) {
			return PauseScreen.getInstance().getHudSheet().getFrameHeight(33);
		} else if (this.iconIndex == 1) {
			return PauseScreen.getInstance().getHudSheet().getFrameHeight(25);
		} else if (this.iconIndex == 7) {
			return PauseScreen.getInstance().getHudSheet().getFrameHeight(32);
		}
		// Same fallback as getWidth: an unmatched index reports frame 34's height.
		return PauseScreen.getInstance().getHudSheet().getFrameHeight(34);
	}

	public final int getGap() {
		return -1;
	}
}

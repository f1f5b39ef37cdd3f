package com.garlevel.Box;

import engine.TileMap;
import javax.microedition.lcdui.Graphics;

/**
 * A point that falls until it lands on a solid tile.
 */
public abstract class PathWalker implements Bounds {
	private int posX;
	private int posY;
	private TileMap map;
	private int stepSize;
	private int hitWidth;
	private int hitHeight;
	private boolean blocked = false;

	public abstract int getWidth();
	public abstract int getHeight();

	/**
	 * distance is not used, and stepSize is always 5, so each falling move drops 10 pixels.
	 */
	public final void setup(int x, int y, TileMap map, int distance, int width, int height) {
		this.posX = x;
		this.posY = y;
		this.map = map;
		this.stepSize = 5;
		this.hitWidth = width;
		this.hitHeight = height;
	}

	public final int getHitHeight() {
		return hitHeight;
	}

	public final int getHitWidth() {
		return hitWidth;
	}

	/**
	 * True while the walker is falling, i.e. no solid tile is under its feet.
	 */
	public final boolean isActive(){ return blocked; }

	public abstract void paint(Graphics g);

	/**
	 * blocked is true while no solid tile is under the feet. The first move only sets the flag;
	 * the next moves fall and snap to resultPoint.y on landing.
	 */
	public final boolean move() {
		if (!blocked) {
			if (!TileCollisionHelper.checkDownBlock(posX,posY, this, map)) {
				blocked = true;
			}
		} else {
			if (blocked) {
				int dx = posX;
				int dy = posY + (stepSize << 1);
				// Returns true once the next fall would reach the map's bottom.
				if (dy >= map.getRows() * map.getTileHeight()) {
					return true;
				}
				if (TileCollisionHelper.checkDownBlock(dx, dy, this, map)) {
					posX = dx;
					posY = TileCollisionHelper.resultPoint.y;
					blocked = false;
				} else {
					posX = dx;
					posY = dy;
				}
			}
		}
		return false;
	}

	public final int getX() {
		return posX;
	}

	public final int getY() {
		return posY;
	}
}

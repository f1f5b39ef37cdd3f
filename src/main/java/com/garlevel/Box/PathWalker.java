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
	private int id;
	private int type;
	private boolean falling = false;

	public abstract int getWidth();
	public abstract int getHeight();

	/**
	 * distance is not used, and stepSize is always 5, so each falling move drops 10 pixels.
	 */
	public final void setup(int x, int y, TileMap map, int distance, int id, int type) {
		this.posX = x;
		this.posY = y;
		this.map = map;
		this.stepSize = 5;
		this.id = id;
		this.type = type;
	}

	public final int getType() {
		return type;
	}

	public final int getId() {
		return id;
	}

	/**
	 * True while the walker is falling, i.e. no solid tile is under its feet.
	 */
	public final boolean isActive(){ return falling; }

	public abstract void paint(Graphics g);

	/**
	 * falling is true while no solid tile is under the feet. The first move only sets the flag;
	 * the next moves fall and snap to resultPoint.y on landing.
	 */
	public final boolean move() {
		if (!falling) {
			if (!TileCollisionHelper.checkDownBlock(posX,posY, this, map)) {
				falling = true;
			}
		} else {
			if (falling) {
				int nextX = posX;
				int nextY = posY + (stepSize << 1);
				// Returns true once the next fall would reach the map's bottom.
				if (nextY >= map.getRows() * map.getTileHeight()) {
					return true;
				}
				if (TileCollisionHelper.checkDownBlock(nextX, nextY, this, map)) {
					posX = nextX;
					posY = TileCollisionHelper.resultPoint.y;
					falling = false;
				} else {
					posX = nextX;
					posY = nextY;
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

/*
 * Tile probes on layer 1 of a TileMap for objects whose x,y is the bottom centre of their box,
 * plus random searches for start and end cells. Each check returns whether a solid tile touches
 * the probed edge and also writes a snap position into the shared static resultPoint, which the
 * next call overwrites, so callers read it straight after the check, as PathWalker does after
 * checkDownBlock.
 */
package com.garlevel.Box;

import com.garlevel.Box.Utility.CollisionUtil;
import engine.TileMap;

public final class TileCollisionHelper {

	public static Point resultPoint = new Point();

	public static boolean checkRightBlock(int cx, int cy, Bounds bounds, TileMap map) {
		int bx = cx - (bounds.getWidth() >> 1);
		int by = cy;

		// Snap x lies right of the probed tile: tile width 16, box width 20 and cx 50 give bx 40,
		// column 2, and 32+10+16+1+8 = 67.
		resultPoint.x = (bx / map.getTileWidth()) * map.getTileWidth() + (bounds.getWidth() >> 1) + map.getTileWidth() + 1 + (map.getTileWidth() >> 1);
		resultPoint.y = cy ;
		// Past the map's left edge the object is clamped to x half width plus one and reported
		// blocked.
		if (cx < bounds.getWidth() >> 1) {
			resultPoint.x = (bounds.getWidth() >> 1) + 1;
			return true;
		}

		// The left edge is probed at the feet, mid height and head in that order.
		if (map.getTile(bx / map.getTileWidth(), by / map.getTileWidth(), 1) == GameAssets.TILE_SOLID) {
			return true;
		} else {
			by = cy - (bounds.getHeight() >> 1);
			if (map.getTile(bx / map.getTileWidth(), by / map.getTileWidth(), 1) == GameAssets.TILE_SOLID) {
				return true;
			} else {
				by = cy - bounds.getHeight();
				if (map.getTile(bx / map.getTileWidth(), by / map.getTileWidth(), 1) == GameAssets.TILE_SOLID) {
					return true;
				} else {
					return false;
				}
			}
		}

	}

	/**
	 * Mirror of checkRightBlock: it probes cx plus half the width, and at or past the map's right
	 * edge it snaps one pixel inside.
	 */
	public static boolean checkLeftBlock(int cx, int cy, Bounds bounds, TileMap map) {
		int bx = cx + (bounds.getWidth() >> 1);
		int by = cy;

		resultPoint.x = (bx / map.getTileWidth()) * map.getTileWidth() - (bounds.getWidth() >> 1) - 1 - (map.getTileWidth() >> 1);
		resultPoint.y = cy;
		if (cx + (bounds.getWidth() >> 1) >= map.getTileWidth() * map.getColumns()) {
			resultPoint.x = map.getTileWidth() * map.getColumns() - 1 - (bounds.getWidth() >> 1);
			return true;
		}
		if (map.getTile(bx / map.getTileWidth(), by / map.getTileWidth(), 1) == GameAssets.TILE_SOLID) {
			return true;
		} else {
			by = cy - (bounds.getHeight() >> 1);
			if (map.getTile(bx / map.getTileWidth(), by / map.getTileWidth(), 1) == GameAssets.TILE_SOLID) {
				return true;
			} else {
				by = cy - bounds.getHeight();
				if (map.getTile(bx / map.getTileWidth(), by / map.getTileWidth(), 1) == GameAssets.TILE_SOLID) {
					return true;
				} else {
					return false;
				}
			}
		}
	}

	public static boolean checkUpBlock(int cx, int cy, Bounds bounds, TileMap map) {
		int bx, by;
		by = cy - bounds.getHeight();
		bx = cx - (bounds.getWidth() >> 1);

		// Snap y lies below the head's tile row: tile height 16, box height 24 and cy 40 give row
		// 1 and 16+24+16+1 = 57.
		resultPoint.y = (by / map.getTileHeight()) * map.getTileHeight() + bounds.getHeight() + map.getTileHeight() + 1;
		resultPoint.x = cx;
		// A head above the map top counts as blocked, with y set so the head sits one pixel
		// inside.
		if (cy < bounds.getHeight()) {
			resultPoint.y = bounds.getHeight() + 1;
			return true;
		}

		if (map.getTile(bx / map.getTileWidth(), by / map.getTileWidth(), 1) == GameAssets.TILE_SOLID) {
			return true;
		} else if(map.getTile(cx / map.getTileWidth(), by / map.getTileWidth(), 1) == GameAssets.TILE_SOLID){
			return true;
		}else if (map.getTile((cx + (bounds.getWidth() >> 1)) / map.getTileWidth(), by / map.getTileWidth(), 1) == GameAssets.TILE_SOLID) {
			return true;
		}
		else {
			return false;
		}
	}

	public static boolean checkDownBlock(int cx, int cy, Bounds bounds, TileMap map) {
		int by = cy;
		int bx;

		bx = cx - (bounds.getWidth() >> 1);

		// Snap y is one pixel above the row holding the feet: cy 70 with 16-pixel tiles gives 63.
		resultPoint.y = (by / map.getTileHeight()) * map.getTileHeight() - 1;
		resultPoint.x = cx;

		// Feet are tested at the left edge, centre and right edge of the box.
		if (map.getTile(bx / map.getTileWidth(), by / map.getTileHeight(), 1) == GameAssets.TILE_SOLID) {
			return true;
		} else if(map.getTile(cx / map.getTileWidth(), by / map.getTileHeight(), 1) == GameAssets.TILE_SOLID){
			return true;
		}else if (map.getTile((cx + (bounds.getWidth() >> 1)) / map.getTileWidth(), by / map.getTileHeight(), 1) == GameAssets.TILE_SOLID) {
			return true;
		} else {
			return false;
		}
	}

	public static Point findStartPoint(TileMap map) {
		int maxCol = map.getColumns();
		int maxRow = map.getRows() - 1;
		boolean run = true;
		while(run) {
			int row = CollisionUtil.nextInt(0, maxRow);
			int col = CollisionUtil.nextInt(0, maxCol);
			try {
				// Cells are chosen at random until a start tile turns up; errors from getTile are
				// printed and the search goes on.
				if(map.getTile(col, row, 1) == GameAssets.TILE_START) {
					resultPoint.x = col * map.getTileWidth() + (map.getTileWidth() >> 1);
					// The point is the cell's horizontal centre and its bottom pixel row, e.g.
					// column 3, row 5 with 16-pixel tiles gives 56, 95.
					resultPoint.y = row * map.getTileHeight() - 1 + map.getTileHeight();
					run = false;
				}
			} catch(Exception e) { e.printStackTrace(); }
		}
		// The returned object is resultPoint itself, so a later check changes it.
		return resultPoint;
	}

	/**
	 * Loops until a solid tile below row 0 with an empty cell above it is found. The point is one
	 * pixel above that tile, and nothing is caught here.
	 */
	public static Point findEndPoint(TileMap map) {
		int maxCol = map.getColumns();
		int maxRow = map.getRows() - 1;
		boolean run = true;
		while(run) {
			int row = CollisionUtil.nextInt(0, maxRow);
			int col = CollisionUtil.nextInt(0, maxCol);
			if(map.getTile(col, row, 1) == GameAssets.TILE_SOLID) {
				resultPoint.x = col * map.getTileWidth() + (map.getTileWidth() >> 1);
				resultPoint.y = row * map.getTileHeight() - 1;
				
				if(row > 0 && map.getTile(col, row-1, 1) == 0) {
					run = false;
				}
			}
		}
		
		return resultPoint;
	}
}

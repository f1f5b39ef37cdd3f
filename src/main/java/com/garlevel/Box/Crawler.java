/*
 * Moves a walker along the map floor: it steps sideways by speed, turns when a side block is hit,
 * and falls where nothing is one pixel below. On each update its screen-space box is tested
 * against every MovingItem in PauseScreen's effects list. paint copies the current sprite frame's
 * rectangle into frameData, and update builds its collision box from that rectangle, so the box
 * has no size until paint has run once. update returns true only after the walker drops past the
 * map bottom, with the hero's attack type set to throwStyle.
 */
package com.garlevel.Box;

import com.garlevel.Box.Utility.CollisionUtil;
import engine.FrameAnimation;
import engine.Sprite;
import javax.microedition.lcdui.Graphics;

/**
 * Ground walker. facing 0 moves left, 1 moves right.
 */
public final class Crawler extends GameObject
{
	private FrameAnimation	sheet;
	private Sprite			image;
	private int				frameIndex;
	private int[]			frameData	= new int[4];
	private int				facing;
	private boolean			falling	= false;
	/**
	 * Counts update calls since construction or since the last removal. After 100 calls, a walking
	 * step that hits no side block removes the walker from the hero's projectiles and restarts the
	 * count.
	 */
	private int				stuckCount;

	/**
	 * Only direction 0 or 1 sets a sprite and facing; any other value leaves image null.
	 */
	public Crawler(FrameAnimation sheet, int direction)
	{
		this.sheet = sheet;
		Hero.getInstance();
		if (direction == 1)
		{
			image = PauseScreen.getInstance().windRightSprite;
			facing = direction;
			return;
		}
		Hero.getInstance();
		if (direction == 0)
		{
			image = PauseScreen.getInstance().windLeftSprite;
			facing = direction;
		}
	}

	public final int getWidth()
	{
		return frameData[2];
	}

	public final int getHeight()
	{
		return frameData[3];
	}

	public final void paint(Graphics g)
	{
		if (falling)
		{
			frameIndex = image.getFrame();
			sheet.getFrameRect(frameIndex, frameData, 0);
			image.paint(g, posX - GameAssets.camera.getX(), posY - GameAssets.camera.getY(), 0, true);
			return;
		}
		frameIndex = image.getFrame();
		sheet.getFrameRect(frameIndex, frameData, 0);
		image.paint(g, posX - GameAssets.camera.getX(), posY - GameAssets.camera.getY(), 0, true);
	}

	public final boolean update()
	{
		// The collision box is in screen coordinates. When the sprite is mirrored, x is shifted by
		// one frame width. For example, posX 100, width 20 and offset 2 give 122 when direction is
		// 0 and 82 otherwise, before the camera is subtracted.
		int width = frameData[2];
		int height = getHeight();
		int fx = frameData[0];
		int fy = frameData[1];
		int cy = (posY + fy) - GameAssets.camera.getY();
		int cx;
		if (image.isMirrored())
		{
			Hero.getInstance();
			cx = (direction == 0) ? posX + width + fx : posX - width + fx;
			cx -= GameAssets.camera.getX();
		}
		else
		{
			cx = posX + fx - GameAssets.camera.getX();
		}
		// Each effect's box is centred on its x and ends at its y: left is x - width/2 and top is
		// y - height. For example, x 50 with a 16×16 frame gives left 42 and top y - 16, both
		// minus the camera.
		for (int i = 0; i < PauseScreen.getInstance().effects.size(); i++)
		{
			if (CollisionUtil.overlaps(cx, cy, width, height,
					((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getX()
					- (((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getWidth() >> 1)
					- GameAssets.camera.getX(),
					((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getY()
					- ((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getHeight()
					- GameAssets.camera.getY(),
					((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getWidth(),
					((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).getHeight()))
			{
				// A hit always marks the effect active. It also hides the effect when the hero has
				// at least one projectile.
				if (!PauseScreen.getInstance().effects.isEmpty()
						&& !Hero.getInstance().projectiles.isEmpty())
				{
					((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).hidden = true;
				}
				((MovingItem) PauseScreen.getInstance().effects.elementAt(i)).setEffectActive(true);
			}
		}
		stuckCount++;
		// Falling starts as soon as no ground lies one pixel below. While falling, y grows by
		// speed each update and snaps to resultPoint.y on landing.
		if (!falling
				&& !TileCollisionHelper.checkDownBlock(posX, posY + 1, this, map))
		{
			falling = true;
		}
		else if (falling)
		{
			int nextX = posX;
			int nextY = posY + speed;
			// The map bottom is rows × tile height, for example 20 × 16 = 320. Reaching it ends
			// the walker, and the true result reports that to the caller.
			if (nextY >= map.getRows() * map.getTileHeight())
			{
				Hero.getInstance().setAttackType(Hero.throwStyle);
				return true;
			}
			if (TileCollisionHelper.checkDownBlock(nextX, nextY, this, map))
			{
				posX = nextX;
				posY = TileCollisionHelper.resultPoint.y;
				falling = false;
			}
			else
			{
				posX = nextX;
				posY = nextY;
			}
		}
		else
		{
			Hero.getInstance();
			// facing picks both the sprite and the step direction.
			if (facing == 0)
			{
				image = PauseScreen.getInstance().windLeftSprite;
				posX -= speed;
			}
			else
			{
				image = PauseScreen.getInstance().windRightSprite;
				posX += speed;
			}
			// A checkRightBlock hit snaps x to resultPoint.x and sets facing 1. A checkLeftBlock
			// hit snaps x and sets facing 0.
			if (TileCollisionHelper.checkRightBlock(posX, posY, this, map))
			{
				image = PauseScreen.getInstance().windRightSprite;
				posX = TileCollisionHelper.resultPoint.x;
				Hero.getInstance();
				facing = 1;
			}
			else if (TileCollisionHelper.checkLeftBlock(posX, posY, this, map))
			{
				image = PauseScreen.getInstance().windLeftSprite;
				posX = TileCollisionHelper.resultPoint.x;
				Hero.getInstance();
				facing = 0;
			}
			else if (stuckCount >= 100)
			{
				Hero.getInstance().setAttackType(Hero.throwStyle);
				Hero.getInstance().getProjectiles().removeElement(this);
				stuckCount = 0;
			}
		}
		return false;
	}

	public void onInit()
	{
	}

	public final int getX()
	{
		return posX;
	}

	public final int getY()
	{
		return posY;
	}
}

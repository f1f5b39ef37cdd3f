/*
 * Draws a bonus item moved by MovingItem, choosing one animation per call from the first set flag
 * in the order exploding, paused, hidden, stopped, falling, else walking. Width and height come
 * from frameData, which MovingItem.update fills from the current sprite frame. When an exploding,
 * paused or hidden animation finishes, the item leaves PauseScreen's effects list. When a stop
 * animation finishes, the hero is put into stateHurt and walking resumes.
 */
package com.garlevel.Box;

import javax.microedition.lcdui.Graphics;

public class BoxBonus extends MovingItem
{
	/**
	 * Element 2 of the frame rectangle that update() copies from the animator for the current
	 * frame. It is 0 until the first update fills it.
	 */
	public final int getWidth()
	{
		return frameData[2];
	}

	/**
	 * value is not used; all state comes from setup().
	 */
	public BoxBonus(int value)
	{
	}

	public final int getHeight()
	{
		return frameData[3];
	}

	public final void draw(Graphics g)
	{
		// While exploding, the position tracks the owner and the sprite is drawn lower by half the
		// chain body height.
		if (exploding)
		{
			setX(owner.getTipX());
			setY(owner.getTipY());
			currentImage.paint(g, owner.getTipX() - GameAssets.camera.getX(), owner.getTipY()
					- GameAssets.camera.getY()
					+ (GameAssets.chainBody.getImage().getHeight() >> 1), 0, false);
			if (currentImage.isFinished())
			{
				currentImage.reset();
				PauseScreen.getInstance().effects.removeElement(this);
			}
		}
		else if (paused)
		{
			// The paused state replaces the item's own sprites with the shared ggIcon from
			// PauseScreen and drops the item once that icon's animation ends.
			currentImage = PauseScreen.getInstance().ggIcon;
			currentImage.paint(g, getX() - GameAssets.camera.getX(), getY()
					- GameAssets.camera.getY(), 0, false);
			if (currentImage.isFinished())
			{
				currentImage.reset();
				PauseScreen.getInstance().effects.removeElement(this);
			}
		}
		else if (hidden)
		{
			// The hidden state plays hiddenRightImage when reversed and hiddenLeftImage otherwise.
			// Each is rewound after it ends, so a later hide replays it from the start.
			if (reversed)
			{
				currentImage = hiddenRightImage;
				currentImage.paint(g, getX() - GameAssets.camera.getX(), getY()
						- GameAssets.camera.getY(), 0, false);
				if (currentImage.isFinished())
				{
					PauseScreen.getInstance().effects.removeElement(this);
					currentImage.reset();
				}
			}
			else
			{
				currentImage = hiddenLeftImage;
				currentImage.paint(g, getX() - GameAssets.camera.getX(), getY()
						- GameAssets.camera.getY(), 0, false);
				if (currentImage.isFinished())
				{
					PauseScreen.getInstance().effects.removeElement(this);
					currentImage.reset();
				}
			}
		}
		else if (stopped)
		{
			// Both branches paint whatever currentImage held before the item stopped. Clearing
			// stopped lets the next draw fall through to the walking branch.
			if (reversed)
			{
				currentImage.paint(g, getX() - GameAssets.camera.getX(), getY()
						- GameAssets.camera.getY(), 0, false);
				// A finished stop animation puts the hero into stateHurt and resumes walking.
				if (currentImage.isFinished())
				{
					Hero.getInstance().setState(Hero.getInstance().stateHurt);
					stopped = false;
				}
			}
			if (!reversed)
			{
				currentImage.paint(g, getX() - GameAssets.camera.getX(), getY()
						- GameAssets.camera.getY(), 0, false);
				if (currentImage.isFinished())
				{
					Hero.getInstance().setState(Hero.getInstance().stateHurt);
					stopped = false;
				}
			}
		}
		else if (falling)
		{
			// The falling state paints no sprite. It draws the fixed animator frame 70 or 21, and
			// it only records which sprite is current so the next update() reads that sprite's
			// frame rectangle.
			if (reversed)
			{
				currentImage = reverseImage;
				animator.drawFrame(g, 70, getX() - GameAssets.camera.getX(), getY()
						- GameAssets.camera.getY(), 0);
			}
			else
			{
				currentImage = normalImage;
				animator.drawFrame(g, 21, getX() - GameAssets.camera.getX(), getY()
						- GameAssets.camera.getY(), 0);
			}
		}
		else
		{
			// Only the walking paint passes true as its last argument. effectImage, which setup
			// sets to groundSprite, overlays the item from setEffectActive until its animation
			// ends.
			currentImage.paint(g, getX() - GameAssets.camera.getX(), getY()
					- GameAssets.camera.getY(), 0, true);
			if (effectActive)
			{
				effectImage.paint(g, getX() - GameAssets.camera.getX(), getY()
						- GameAssets.camera.getY(), 0, false);
				if (effectImage.isFinished())
				{
					effectImage.reset();
					effectActive = false;
				}
			}
		}
	}
}

/*
 * Draws a power-up moved by MovingItem, choosing per call the first set flag among exploding,
 * paused, hidden, stopped and falling, else walking. It behaves like BoxBonus with three
 * differences: paused shows PauseScreen's spikeSprite, a finished stop animation is rewound after
 * the hero is set to stateHurt, and falling draws animator frames 56 or 23. Width and height read
 * frameData, which MovingItem.update fills from the current sprite's frame.
 */
package com.garlevel.Box;

import javax.microedition.lcdui.Graphics;

public class BoxPowerUp extends MovingItem
{
	/**
	 * value is not used; state comes from setup().
	 */
	public BoxPowerUp(int value)
	{
	}

	public final void draw(Graphics g)
	{
		if (exploding)
		{
			// While exploding, the position tracks the owner, lowered by half the chain body
			// height.
			setX(owner.getTipX());
			setY(owner.getTipY());
			currentImage.paint(g, owner.getTipX() - GameAssets.camera.getX(), owner.getTipY()
					- GameAssets.camera.getY()
					+ (GameAssets.chainBody.getImage().getHeight() >> 1), 0, false);
			// A finished explosion rewinds the sprite and removes the item from effects, so
			// Crawler's overlap loop no longer tests it.
			if (currentImage.isFinished())
			{
				currentImage.reset();
				PauseScreen.getInstance().effects.removeElement(this);
			}
		}
		else if (paused)
		{
			// The paused state swaps in the shared spikeSprite and drops the item from effects
			// once that animation ends.
			currentImage = PauseScreen.getInstance().spikeSprite;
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
			// The hidden state picks the right-hand animation when reversed and the left one
			// otherwise. When it finishes, the sprite is rewound and the item is removed from
			// effects.
			if (reversed)
			{
				currentImage = hiddenRightImage;
				currentImage.paint(g, getX() - GameAssets.camera.getX(), getY()
						- GameAssets.camera.getY(), 0, false);
				if (currentImage.isFinished())
				{
					currentImage.reset();
					hiddenRightImage.reset();
					PauseScreen.getInstance().effects.removeElement(this);
				}
			}
			else
			{
				currentImage = hiddenLeftImage;
				currentImage.paint(g, getX() - GameAssets.camera.getX(), getY()
						- GameAssets.camera.getY(), 0, false);
				if (currentImage.isFinished())
				{
					currentImage.reset();
					hiddenLeftImage.reset();
					PauseScreen.getInstance().effects.removeElement(this);
				}
			}
		}
		else if (stopped)
		{
			if (reversed)
			{
				currentImage.paint(g, getX() - GameAssets.camera.getX(), getY()
						- GameAssets.camera.getY(), 0, false);
				// A finished stop puts the hero into stateHurt; the reset lets the animation
				// replay.
				if (currentImage.isFinished())
				{
					Hero.getInstance().setState(Hero.getInstance().stateHurt);
					stopped = false;
					currentImage.reset();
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
					currentImage.reset();
				}
			}
		}
		else if (falling)
		{
			// The falling state draws a fixed animator frame, 56 when reversed and 23 otherwise.
			// It sets currentImage only so the next update() reads that sprite's frame rectangle.
			if (reversed)
			{
				currentImage = reverseImage;
				animator.drawFrame(g, 56, getX() - GameAssets.camera.getX(), getY()
						- GameAssets.camera.getY(), 0);
			}
			else
			{
				currentImage = normalImage;
				animator.drawFrame(g, 23, getX() - GameAssets.camera.getX(), getY()
						- GameAssets.camera.getY(), 0);
			}
		}
		else
		{
			// The walking state paints currentImage with true as the last argument. effectImage
			// plays on top after setEffectActive, and the flag clears when that animation ends.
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

	/**
	 * Element 2 of the frame rectangle filled in MovingItem.update. It is 0 before the first
	 * update.
	 */
	public final int getWidth()
	{
		return frameData[2];
	}

	public final int getHeight()
	{
		return frameData[3];
	}
}

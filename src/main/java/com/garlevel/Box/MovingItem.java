/*
 * Each update() moves the item one step over a TileMap by running exactly one movement branch:
 * walking at speed and flipping direction on side blocks, falling at twice speed until ground,
 * rising by the item's height while jumping, or stepping along an AngleTable arc. Subclasses
 * supply draw, getWidth and getHeight. update fills frameData from currentImage's frame through
 * the animator, and the subclasses size themselves from it. setup() must run before update,
 * because it sets the track, sprites and speed, and the arc and dodge checks wait for its
 * initialized flag. Exploding items skip update entirely.
 */
package com.garlevel.Box;

import com.garlevel.Box.Utility.CollisionUtil;
import engine.FrameAnimation;
import engine.Sprite;
import engine.TileMap;
import javax.microedition.lcdui.Graphics;

/**
 * Base for items that walk, fall, jump and follow an arc over a TileMap. jumping means rising.
 * update() returns true only once the item has fallen past the bottom of the map.
 */
public abstract class MovingItem implements Bounds {
	/**
	 * A static counter shared by every MovingItem. Odd counts start reversed and even counts do
	 * not, so the first setup faces reversed and the next one faces forward.
	 */
	private static int spawnCount;
	protected int[] frameData = new int[4];
	FrameAnimation animator;
	Sprite currentImage;
	Sprite normalImage;
	Sprite reverseImage;
	private Sprite forwardImage;
	private Sprite reversedForwardImage;
	Sprite hiddenLeftImage;
	Sprite hiddenRightImage;
	private Sprite backwardImage;
	private Sprite reversedBackwardImage;
	Sprite effectImage;
	private int posX;
	private int posY;
	private TileMap track;
	private int speed;
	private int health;
	private int frameIndex;
	private AngleTable movementPath;
	/**
	 * The step count of the current arc. Once movementPath.getStep() exceeds it, the item leaves
	 * the arc and falls.
	 */
	private int pathLength;
	/**
	 * Counts jump steps. The third step without a block above ends the jump, so a jump rises at
	 * most two item heights.
	 */
	private int attempts;
	/**
	 * The y where the last arc began. Landing back at this y flips the direction.
	 */
	private int startY;
	public boolean paused;
	public boolean exploding;
	public boolean stopped;
	public boolean hidden;
	protected boolean reversed;
	public boolean falling = false;
	private boolean jumping = false;
	private boolean jumpPending;
	private boolean canDodge = false;
	/**
	 * Set while the item rests on the row rows - leftClearance tiles down and is not level with
	 * the hero. No arc can start without it.
	 */
	boolean reachedEnd;
	boolean effectActive;
	private boolean pathActive;
	GameObject owner;
	private boolean initialized = false;

	public MovingItem() {
		this.movementPath = new AngleTable();
	}

	public final void setOwner(GameObject owner) {
		this.owner = owner;
	}

	public final void setEffectActive(boolean effectActive) {
		this.effectActive = true;
	}

	/**
	 * Resets attempts and the hidden, stopped and paused flags, but leaves falling, jumping,
	 * pathActive and exploding as they were. The forward sprites arrive reversed first, so
	 * normalForwardImage becomes forwardImage.
	 */
	public final void setup(int x, int y, TileMap track, int speed,
			FrameAnimation animation, Sprite reverseImage, Sprite normalImage,
			Sprite hiddenLeftImage, Sprite hiddenRightImage,
			Sprite backwardImage, Sprite reversedBackwardImage,
			Sprite reverseForwardImage, Sprite normalForwardImage, int health,
			boolean canDodge) {
		spawnCount++;
		attempts = 0;
		posX = x;
		posY = y;
		this.track = track;
		this.speed = speed;
		this.health = health;
		this.animator = animation;
		this.normalImage = normalImage;
		this.reverseImage = reverseImage;
		this.forwardImage = normalForwardImage;
		this.reversedForwardImage = reverseForwardImage;
		this.hiddenLeftImage = hiddenLeftImage;
		this.hiddenRightImage = hiddenRightImage;
		this.backwardImage = backwardImage;
		this.reversedBackwardImage = reversedBackwardImage;
		if (spawnCount % 2 == 0) {
			reversed = false;
		} else {
			reversed = true;
		}
		effectImage = PauseScreen.getInstance().groundSprite;
		this.currentImage = this.normalImage;
		this.hidden = false;
		this.stopped = false;
		this.paused = false;
		this.canDodge = canDodge;
		this.initialized = true;
	}

	public final void setX(int x) {
		posX = x;
	}

	public final void setY(int y) {
		posY = y;
	}

	public abstract void draw(Graphics g);

	public final boolean update() {
		// The y + 1 tests treat y as the item's bottom pixel row. For example, rightClearance 2
		// with 16-pixel tiles matches y = 47, and there reachedEnd is cleared.
		if (this.posY + 1 == (PauseScreen.getInstance().getRightClearance() + 1)
				* this.track.getTileHeight()) {
			reachedEnd = false;
		}
		if (exploding) {
			return false;
		}
		// Any exception from getFrame or getFrameRect is ignored, so frameData keeps its last
		// rectangle.
		try {
			frameIndex = currentImage.getFrame();
			animator.getFrameRect(frameIndex, frameData, 0);
		} catch (Exception e) {
		}

		// follow the arc started when a block was ahead
		if (pathActive) {
			// On the arc, x steps by arcStepX toward the facing side and y comes from the path.
			movementPath.step();
			if (reversed) {
				posX -= GameAssets.arcStepX;
			} else {
				posX += GameAssets.arcStepX;
			}
			int nextX = posX;
			int nextY = movementPath.getY();
			// Running past the last step ends the arc in a fall. A checkUpBlock hit also ends it,
			// with y snapped to resultPoint.y.
			if (movementPath.getStep() > pathLength) {
				falling = true;
				pathActive = false;
				return false;
			}
			if (TileCollisionHelper.checkUpBlock(nextX, nextY, this, this.track)) {
				posX = nextX;
				posY = TileCollisionHelper.resultPoint.y;
				falling = true;
				pathActive = false;
			} else {
				posX = nextX;
				posY = nextY;
			}
		}
		// Arc starts are only considered while the item rests on the ground.
		if (!falling && !jumping && !pathActive && initialized) {
			if (this.posY + 1 == (this.track.getRows() - PauseScreen.getInstance()
					.getLeftClearance()) * this.track.getTileHeight()) {
				if (this.posY != Hero.getInstance().getY()) {
					reachedEnd = true;
				}
			}
			// Second probe height relative to arcStart minus two tiles. It must be positive for any
			// probe to run.
			int probeY = this.posY - (GameAssets.arcStart - (track.getTileHeight() << 1));
			// Probes look marginX ahead in the facing direction. For example, x 100 with margin 8
			// probes 92 when reversed and 108 otherwise.
			int xpos = 0;
			if (reversed) {
				xpos = posX - GameAssets.marginX;
			} else {
				xpos = posX + GameAssets.marginX;
			}
			// Probes stay at least marginX inside both side edges of the map.
			if (xpos > GameAssets.marginX
					&& xpos < (track.getColumns() * track.getTileWidth()) - GameAssets.marginX
					&& probeY > 0) {

				// Any of four probes can start the arc: right, then left, at foot level, then the
				// same pair at probeY. Each needs reachedEnd.
				if (TileCollisionHelper.checkRightBlock(xpos, posY, this,
						this.track) && reachedEnd) {
					pathActive = true;
				} else if (TileCollisionHelper.checkLeftBlock(xpos, posY, this,
						this.track) && reachedEnd) {
					pathActive = true;
				} else if (TileCollisionHelper.checkRightBlock(xpos, probeY, this,
						this.track) && reachedEnd) {
					pathActive = true;
				} else if (TileCollisionHelper.checkLeftBlock(xpos, probeY, this,
						this.track) && reachedEnd) {
					pathActive = true;
				}
				// A TILE_SOLID in layer 1 two tiles above cancels the arc.
				if (this.track.getTileAt(posX, posY - (this.track.getTileHeight() << 1), 1) == GameAssets.TILE_SOLID) {
					pathActive = false;
				}
			}
			// A new arc records startY and sets the path origin at the item with arcStart and 90.
			// pathLength is re-read on every grounded update.
			if (pathActive) {
				startY = posY;
				movementPath.setOrigin(posX, posY, GameAssets.arcStart, 90);
			}
			pathLength = movementPath.getStepCount();
		}
		// dodge an incoming projectile at random
		if (!falling && !jumping && !jumpPending && !hidden && initialized
				&& canDodge) {
			int localX = this.posX - GameAssets.camera.getX();
			int localHeroX = Hero.getInstance().getX()
					- GameAssets.camera.getX();

			// For each hero projectile, a dodge is tried only when the item faces against the
			// hero's direction, the two are farther apart than their combined widths, and they
			// share the same y.
			for (int i = 0; i < Hero.getInstance().projectiles.size(); i++) {
				int localPX = ((GameObject) Hero.getInstance().projectiles.elementAt(i)).getX()
						- (((GameObject) Hero.getInstance().projectiles.elementAt(i))
								.getWidth() >> 1) - GameAssets.camera.getX();
				int projectileSpeed = ((GameObject) Hero.getInstance().projectiles
						.elementAt(i)).getSpeed();
				if (Hero.getInstance().direction == 1 && reversed) {
					if (Math.abs(localX - localHeroX) > Hero.getInstance()
							.getWidth() + getWidth()) {
						if (posY - GameAssets.camera.getY() == Hero.getInstance()
								.getY() - GameAssets.camera.getY()) {
							// (height × 2) / height is 2 for any positive height, so the integer
							// quotient must be at least 3. For example, distance 100 at projectile
							// speed 10 gives 100 / 20 = 5 and qualifies, while 50 / 20 = 2 does
							// not.
							if (Math.abs(localX - localPX)
									/ (projectileSpeed << 1) > (getHeight() << 1)
									/ getHeight()) {
								jumping = false;
								// Jumps unless nextInt returns 1. jumpPending then blocks further
								// dodge checks until the item lands.
								jumping = CollisionUtil.nextInt(0, 5) != 1;
								jumpPending = jumping;
							}
						}
					}

				} else if (Hero.getInstance().direction == 0
						&& !reversed) {
					if (Math.abs(localHeroX - localX) > Hero.getInstance()
							.getWidth() + getWidth()) {
						if (posY - GameAssets.camera.getY() == Hero.getInstance()
								.getY() - GameAssets.camera.getY()) {
							if (Math.abs(localPX - localX)
									/ (projectileSpeed << 1) > (getHeight() << 1)
									/ getHeight()) {
								jumping = false;
								jumping = CollisionUtil.nextInt(0, 5) != 1;
								jumpPending = jumping;
							}
						}
					}
				}
			}

		}
		// Exactly one of four branches runs per update: start a fall when nothing is below, take a
		// jump step, take a fall step, or walk.
		if (!jumping && !falling
				&& !TileCollisionHelper.checkDownBlock(posX, posY + 1, this,
						track)) {
			falling = true;
		} else if (jumping) {
			int nextX = posX;
			int nextY = posY - getHeight();
			attempts++;
			if (TileCollisionHelper.checkUpBlock(posX, nextY, this, track)) {
				posX = nextX;
				posY = TileCollisionHelper.resultPoint.y;
				falling = true;
				jumping = false;
			} else {
				if (attempts > 2) {
					falling = true;
					jumping = false;
					attempts = 0;
				} else {
					posX = nextX;
					posY = nextY;
					falling = false;
				}
			}
		} else if (falling) {
			int nextX = posX;
			// Falling moves twice the walking speed, for example 6 pixels per update at speed 3.
			int nextY = posY + (speed << 1);
			if (nextY >= this.track.getRows() * this.track.getTileHeight()) {
				return true;
			}
			if (TileCollisionHelper.checkDownBlock(nextX, nextY, this, track)) {
				posX = nextX;
				posY = TileCollisionHelper.resultPoint.y;
			falling = false;
			jumping = false;
			jumpPending = false;
			pathActive = false;
			// Landing at the height where the last arc began reverses the item.
			if (startY == posY) {
				reversed = (reversed) ? false : true;
			}
			// Landing on the row just above the hero's screenY turns the item toward the hero.
			// With the hero to the right, reversed becomes false and update returns at once. With
			// the hero to the left, reversed becomes true.
			if (posY - GameAssets.camera.getY() == Hero.getInstance().screenY - 1) {
				if (Hero.getInstance().screenX > posX
						- GameAssets.camera.getX()) {
						reversed = false;
						return false;
					}
				}
				if (posY - GameAssets.camera.getY() == Hero.getInstance().screenY - 1) {
					if (Hero.getInstance().screenX < posX
							- GameAssets.camera.getX()) {
						reversed = true;
					}
				}

			} else {
				posX = nextX;
				posY = nextY;
			}
		} else {
			// Movement
			if (hidden == true) {
				return false;
			} else if (stopped == false) {
				if (reversed) {
					currentImage = reverseImage;
					posX -= speed;
				} else {
					currentImage = normalImage;
					posX += speed;
				}
			}
			// A side block snaps x to resultPoint.x and flips reversed. The image set here is
			// replaced on the next walking step according to the new direction.
			if (TileCollisionHelper.checkRightBlock(posX, posY, this, track)) {
				currentImage = normalImage;
				posX = TileCollisionHelper.resultPoint.x;
				reversed = (reversed) ? false : true;
			} else if (TileCollisionHelper.checkLeftBlock(posX, posY, this,
					track)) {
				currentImage = reverseImage;
				posX = TileCollisionHelper.resultPoint.x;
				reversed = (reversed) ? false : true;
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

	public final int getHealth() {
		return health;
	}

	public final void setHealth(int health) {
		this.health = health;
	}

	public abstract int getWidth();

	public abstract int getHeight();

	/**
	 * Picks the forward sprite that matches the current facing.
	 */
	public final void useForwardImage() {
		if (reversed)
			currentImage = reversedForwardImage;
		else
			currentImage = forwardImage;
	}

	public final void setExploding(boolean exploding) {
		this.exploding = exploding;
	}

	public final void useBackwardImage() {
		if (!reversed)
			currentImage = backwardImage;
		else
			currentImage = reversedBackwardImage;
	}
}

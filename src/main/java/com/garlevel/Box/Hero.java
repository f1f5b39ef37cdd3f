/*
 * Runs the player character for one level as a lazily created singleton that the rest of the game
 * reaches through getInstance and through many static fields shared with PauseScreen, GameAssets
 * and GameContext. enterLevel must be called first, because it builds the sprites, the walk mover,
 * the jump arc and the start position, and update and render use all of them without null checks.
 * The key and touch handlers turn input into a facing, a walk route in mover, a jump arc origin or
 * an attack animation. update then moves the hero against the tile map, collects pickups, spawns
 * power pickups and ticks the hero's projectiles. render picks up the states these leave, fires
 * the projectile when an attack animation ends and takes a life when the hurt animation ends,
 * while drawHud sets the HUD origin that render reads and drives the lightning charge.
 */
package com.garlevel.Box;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import app.ui.MusicPlayer;
import engine.FrameAnimation;
import engine.Sprite;
import engine.TileMap;
import com.garlevel.Box.Utility.CollisionUtil;
import com.garlevel.Box.Utility.StreakBanner;
import store.SaveData;
import wave.EnemyWaveManager;

/**
 * The player character: tile movement and a jump arc, pickups, attacks, the HUD and the level-0
 * tutorial steps. Most changes happen in update, but render also advances the jump, landing,
 * attack, hurt and level-clear sequences, so it must run every frame.
 */
public final class Hero implements Bounds {

	/**
	 * Touch tutorial flags. turnedLeft and turnedRight are set when a press only turns the hero,
	 * movedLeft and movedRight when a press at hint 1 or 3 starts a step, and jumpTapped on a
	 * press in the jump area. onPointerReleased reads them and only enterLevel clears them, so a
	 * flag set before its hint appears still counts later.
	 */
	private static boolean turnedLeft = false;
	private static boolean movedLeft;
	private static boolean turnedRight;
	private static boolean movedRight;
	private static boolean jumpTapped;
	/**
	 * Lives left. resetLives sets 3, render takes one away when the hurt animation ends, update
	 * switches to game state 14 once it reaches 0, and drawHud has a lives frame only for the
	 * values 0 to 3.
	 */
	public static int heroLives;
	/**
	 * Pickups collected this level, counted once per pickup. update spawns a new power pickup only
	 * while this is below the level's batch size in levelPoints, and enterLevel sets it back to 0.
	 */
	public int pickupCount = 0;
	/**
	 * World position of the hero in pixels. render subtracts the camera position to get screenX
	 * and screenY, and every tile check, walk step and landing writes back into these two fields.
	 */
	protected int posX;
	protected int posY;
	/**
	 * Map of the current level, set by enterLevel. It is passed to the tile collision helper and
	 * to every projectile the hero fires.
	 */
	private TileMap tileMap;
	/**
	 * Jump and fall path. setOrigin aims it from a point with a start and an end angle, step
	 * advances it one tick, getY gives the y to test against tiles, and getAngle lets update tell
	 * a rising arc from a falling one.
	 */
	private AngleTable jumpArc;
	/**
	 * While true, update counts idleTicks toward the next power pickup and counts the type-1
	 * pickups on the field. It goes false when a power pickup is spawned.
	 */
	public static boolean readyToFire = true;
	// true while the hero is in the air
	private boolean inAir = false;
	/**
	 * Set on each tick in update when the arc angle did not grow since the tick before, and when
	 * the hero lands on a moving item. render uses it to pick the falling frame, 43 or 17 rather
	 * than 42 or 16.
	 */
	private boolean movingBack = false;
	/**
	 * Arc angle read on the current tick. previousAngle keeps the one from the tick before, and
	 * comparing the two sets movingBack.
	 */
	private static int currentAngle;
	private int previousAngle;
	/**
	 * Animation drawn this frame and the one to go back to. chooseAnim saves currentAnim in
	 * previousAnim before it switches to an attack animation, and render restores it when the
	 * attack ends.
	 */
	private Sprite currentAnim;
	private Sprite previousAnim;
	/**
	 * Hero frame sheet passed to enterLevel. Besides drawing, it supplies the frame heights,
	 * widths and offsets and the frame rects read by computeSpawnPoint, getWidth and the
	 * moving-item test.
	 */
	private FrameAnimation spriteSheet;
	private Sprite animIdleLeft;
	private Sprite animIdleRight;
	private Sprite animThrowRight;
	private Sprite animDeath;
	private Sprite animHurt;
	private Sprite animHurtLeft;
	private Sprite animAttackRight;
	private Sprite animThrowLeft;
	private Sprite animMoveRight;
	private Sprite animMoveLeft;
	/**
	 * Flicker counter. update advances it only while invincible and outside stateHurt. While
	 * invincible, render skips the hero on paints where it is even, so the hero blinks every other
	 * tick.
	 */
	private static int frameCounter = 0;
	/**
	 * Ground walk route. The input handlers call setRoute with the start and target x, and update
	 * advances it by stepSize on each tick in state 0.
	 */
	private LinearMover mover;
	/**
	 * 1 for moving in right direction 0 for moving in left direction
	 */
	public int direction;
	/**
	 * Facing before the latest direction press. A press whose direction differs from this only
	 * turns the hero.
	 */
	private int prevDirection;
	/**
	 * Current state, one of the constants below with values 0 to 7. State 0, walking, is compared
	 * as a literal. setState is the guarded way to change it, but update, reset and enterLevel
	 * also assign it directly.
	 */
	private int state;
	private int stateWalk = 0;
	private int stateIdle = 1;
	private int stateJump = 2;
	private int stateFall = 3;
	private int stateLand = 4;
	private int stateAttack = 5;
	public int stateHurt = 6;
	private int stateCleared = 7;
	/**
	 * Screen position from the last render. update reuses it for the pickup overlap test, so that
	 * test runs one frame behind posX and posY.
	 */
	int screenX;
	int screenY;
	/**
	 * Live projectiles fired by the hero. render paints each one, update calls its update and
	 * drops it when that returns true, and several special attacks fire only while this list is
	 * empty.
	 */
	protected Vector projectiles = new Vector();
	/**
	 * Launch point, filled by computeSpawnPoint just before each projectile is created.
	 */
	private int spawnX;
	private int spawnY;
	/**
	 * Scratch arrays for spriteSheet.getFrameRect, one per rect index. pointBuffer takes index 0
	 * for the launch point, offsetBuffer takes index 5 for the width, and leftBuffer and
	 * rightBuffer take indexes 1 and 2.
	 */
	private int[] pointBuffer = new int[4];
	private int[] offsetBuffer = new int[4];
	private int[] leftBuffer = new int[4];
	private int[] rightBuffer = new int[4];
	/**
	 * Selected attack, held statically. A pickup sets it and spawnAttack chooses the projectile
	 * from it. It returns to 3, the default that spends no ammo, after each special and whenever
	 * ammo runs out.
	 */
	private static int attackType = 3;
	protected static int throwStyle = 3;
	/**
	 * Id of the item last picked up. It matches the new attackType except that id 3 maps to 0.
	 */
	private static int projectileId;
	/**
	 * Singleton created by getInstance. A few methods read posX, posY or getHeight through it
	 * rather than through this.
	 */
	private static Hero instance;
	/**
	 * Name of the collected item, passed to the scene together with attackType when the pickup
	 * animation ends.
	 */
	private static String attackLabel = "";
	/**
	 * Step counter for the jump and landing frame sequences in render. It is cleared at the end of
	 * each sequence, at every jump start and in reset.
	 */
	private static int animStep;
	/**
	 * Ticks of the one-life blackout in stateHurt, which decide how much of the screen render
	 * covers. update clears it at game over.
	 */
	private int blackoutTicks;
	/**
	 * Set by setState on entering stateHurt with more than one life. While true, moving-item
	 * contact is ignored and the hero flickers. update clears it after 21 counted ticks.
	 */
	private boolean isInvincible = false;
	/**
	 * Ticks since the last power pickup spawn. A count above 400 allows the next one. Most pickup
	 * ids also add one on each tick they overlap the hero.
	 */
	private int idleTicks;
	/**
	 * Shots left for the selected attack: 10 for the shuriken, dart and fire ball pickups and 1
	 * for the specials. Once it drops below 1, spawnAttack goes back to type 3. enterLevel does
	 * not reset it.
	 */
	private int ammo = 10;
	/**
	 * isWaiting gates contact with moving items. waitTicks counts ticks in engine state 1 and sets
	 * isWaiting once it passes 10, and a contact clears both, so two contacts are at least 11
	 * ticks apart.
	 */
	private boolean isWaiting;
	private int waitTicks;
	/**
	 * Lightning charge ticks counted by drawHud, which derives the gauge fill from them. They are
	 * cleared when the lightning fires and in reset.
	 */
	private int holdTicks;
	/**
	 * Blink phase of a full gauge. drawHud flips it on each call once the gauge is full and leaves
	 * out the fill frame while it is true.
	 */
	private boolean blinkOn;
	/**
	 * True from the first pickup overlap until the pickup animation finishes and update applies
	 * the pickup. It keeps one pickup from being counted twice.
	 */
	private boolean pickupPending;
	/**
	 * Frame counter for the bobbing lightning icon in the hint band. Only render advances it.
	 */
	private int animTick;
	/**
	 * Set by drawHud when the gauge is full. The lightning button and key 0 fire only while it is
	 * true, and they clear it.
	 */
	public boolean isLightningReady;
	public static int lightningChargeCount = 0;
	/**
	 * Index of the entry drawn at random from powerList, so that the same entry is removed when
	 * that power is used.
	 */
	private int selectedIndex;
	/**
	 * Level-clear animation built by enterLevel from the GameContext sheet. render plays it in
	 * stateCleared until its play count reaches 1.
	 */
	private Sprite shadowAnim;
	/**
	 * Frame index last read from currentAnim. getHeight and update refresh it, and render,
	 * computeSpawnPoint and the moving-item test read it.
	 */
	private int currentFrame;
	/**
	 * Number of power pickups spawned this level, reset by enterLevel. The value 1 marks the first
	 * spawn, which on levels 1, 3, 6, 10 and 14 uses a fixed list index.
	 */
	private static int specialUses = 0;
	/**
	 * Power ids available for the current level as Integer objects, filled by loadPowers. A spawn
	 * reads an entry, and using that power removes it.
	 */
	private Vector powerList = new Vector();
	/**
	 * Powers loaded for the level and powers used so far. Spawning stops once powerUsed reaches
	 * powerCount.
	 */
	private static int powerCount;
	private static int powerUsed;

	/**
	 * The argument is not used; lives always restart at 3.
	 */
	public static void resetLives(int i) {
		heroLives = 3;
	}

	/**
	 * Creates the hero on the first call. The new object has no sprites, map or mover until
	 * enterLevel runs, so update and render must not run before that.
	 */
	public static Hero getInstance() {
		if (instance == null) {
			instance = new Hero();
		}
		return instance;
	}

	/**
	 * Draws one frame in a fixed order: the lightning hint band, the pickup animation, the
	 * projectiles, the field pickups, the hero for its state, the attack overlay and the streak
	 * banner, then the level-clear check. The jump, landing and attack steps advance only on
	 * paints where the hero is drawn. While invincible, that leaves out the paints where
	 * frameCounter is even.
	 */
	public final void render(Graphics g) {
		// The hint band shows only while lightningChargeCount is exactly 1. animTick % 3 lifts the
		// icon 2 px on every third frame.
		if (lightningChargeCount == 1 && isLightningReady) {
			animTick++;
			int offset;
			if (animTick % 3 == 0) {
				offset = 2;
			} else {
				offset = 0;
			}
			// The band sits just under HUD frame 29, whose top is the hudY that drawHud sets. It
			// spans the screen width and is two font lines tall.
			g.setColor(0);
			g.fillRect(0, GameAssets.hudY
					+ PauseScreen.getInstance().getHudSheet().getFrameHeight(29),
					GameAssets.screenWidth, GameAssets.font.getHeight() << 1);
			// The icon starts half a frame-29 width in from hudX and is raised by offset.
			g.drawImage(GameAssets.lightningIcon.getImage(), GameAssets.hudX
					+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(29) >> 1),
					GameAssets.hudY
							+ PauseScreen.getInstance().getHudSheet().getFrameHeight(29)
							- offset, 0);
			GameAssets.font.setColorIndex(1);
			// Touch builds ask for a tap and key builds for the 0 key, matching the two ways
			// onPointerPressed and onKeyPressed fire lightning. The text box starts one frame-30
			// height in from hudX.
			if (GameContext.isTouch) {
				GameAssets.font.drawString(
						g,
						"Tap use lightning power.",
						GameAssets.hudX
								+ PauseScreen.getInstance().getHudSheet()
										.getFrameHeight(30),
						GameAssets.hudY
								+ PauseScreen.getInstance().getHudSheet()
										.getFrameHeight(29),
						GameAssets.screenWidth
								- PauseScreen.getInstance().getHudSheet()
										.getFrameHeight(30),
						GameAssets.font.getHeight() << 1, Graphics.HCENTER | Graphics.BASELINE);
			} else {
				GameAssets.font.drawString(
						g,
						"Press 0 to use lightning power.",
						GameAssets.hudX
								+ PauseScreen.getInstance().getHudSheet()
										.getFrameHeight(30),
						GameAssets.hudY
								+ PauseScreen.getInstance().getHudSheet()
										.getFrameHeight(29),
						GameAssets.screenWidth
								- PauseScreen.getInstance().getHudSheet()
										.getFrameHeight(30),
						GameAssets.font.getHeight() << 1, Graphics.HCENTER | Graphics.BASELINE);
			}
		}

		// This runs before screenX and screenY are recomputed below, so the pickup animation is
		// placed at the hero's position from the previous frame.
		if (pickupPending) {
			PauseScreen.getInstance().pickupAnim.paint(g, screenX, screenY, 0, false);
		}

		// The one-pixel drop applies to every hero frame and to the overlay below.
		screenX = posX - GameAssets.camera.getX();
		screenY = posY - GameAssets.camera.getY() + 1;

		// Projectiles and pickups are drawn first so that the hero is painted over them.
		for (int i = 0; i < projectiles.size(); i++) {
			((GameObject) projectiles.elementAt(i)).paint(g);
		}

		// Field pickups are hidden once the level's batch size is reached.
		if (PauseScreen.spawnCount < EnemyWaveManager.levelPoints[GameAssets.levelIndex]) {
			for (int i = 0; i < PauseScreen.getInstance().pickups.size(); i++) {
				((PathWalker) PauseScreen.getInstance().pickups
						.elementAt(i)).paint(g);
			}
		}

		if (state == stateJump) {
			// While invincible with an even frameCounter, nothing is drawn and the sequence below
			// does not advance either, so a jump takes longer during the flicker.
			if (!isInvincible || frameCounter % 2 != 0) {
				if (direction == 0) {
					currentAnim = animIdleLeft;
					previousAnim = currentAnim;
					// The jump animation is driven from render, one frame per paint: three frames
					// facing left, four facing right. After that inAir is set and the hero
					// falls along jumpArc. update does no movement in stateJump, so the hero does
					// not rise until this sequence ends.
					if (animStep == 0) {
						spriteSheet.drawFrame(g, 39, screenX, screenY, 0);
						animStep++;
					} else if (animStep == 1) {
						spriteSheet.drawFrame(g, 40, screenX, screenY, 0);
						animStep++;
					} else if (animStep == 2) {
						spriteSheet.drawFrame(g, 41, screenX, screenY, 0);
						animStep++;
						currentAnim = animIdleLeft;
						inAir = true;
						if (state != stateHurt) {
							setState(stateFall);
						}
						animStep = 0;
					}
				} else {
					// Facing right takes one more step, frames 0, 14, 0 and 15. The fall starts
					// with inAir set on the same paint that draws frame 15.
					currentAnim = animIdleRight;
					previousAnim = currentAnim;
					if (animStep == 0) {
						spriteSheet.drawFrame(g, 0, screenX, screenY, 0);
						animStep++;
					} else if (animStep == 1) {
						spriteSheet.drawFrame(g, 14, screenX, screenY, 0);
						animStep++;
					} else if (animStep == 2) {
						spriteSheet.drawFrame(g, 0, screenX, screenY, 0);
						animStep++;
					} else if (animStep == 3) {
						spriteSheet.drawFrame(g, 15, screenX, screenY, 0);
						animStep++;
						currentAnim = animIdleRight;
						inAir = true;
						if (state != stateHurt) {
							setState(stateFall);
						}
						animStep = 0;
					}
				}
			}
		} else if (state == stateLand) {
			// Landing plays three frames, 44, 45 and 46 facing left or 18, 14 and 0 facing right,
			// one per drawn paint, and then goes to stateIdle. The last branch also catches any
			// animStep above 1.
			if (!isInvincible || frameCounter % 2 != 0) {
				if (direction == 0) {
					currentAnim = animIdleLeft;
					previousAnim = currentAnim;
					if (animStep == 0) {
						spriteSheet.drawFrame(g, 44, screenX, screenY, 0);
						animStep++;
					} else if (animStep == 1) {
						spriteSheet.drawFrame(g, 45, screenX, screenY, 0);
						animStep++;
					} else {
						spriteSheet.drawFrame(g, 46, screenX, screenY, 0);
						animStep++;
						currentAnim = animIdleLeft;
						setState(stateIdle);
						animStep = 0;
					}
				} else {
					currentAnim = animIdleRight;
					previousAnim = currentAnim;
					if (animStep == 0) {
						spriteSheet.drawFrame(g, 18, screenX, screenY, 0);
						animStep++;
					} else if (animStep == 1) {
						spriteSheet.drawFrame(g, 14, screenX, screenY, 0);
						animStep++;
					} else {
						spriteSheet.drawFrame(g, 0, screenX, screenY, 0);
						animStep++;
						currentAnim = animIdleRight;
						setState(stateIdle);
						animStep = 0;
					}
				}
			}
		} else if (direction == 0 && state == stateAttack) {
			// The attack animation that chooseAnim put in currentAnim plays here. When it
			// finishes, spawnAttack launches the projectile, so the shot leaves at the end of the
			// animation rather than when the button is pressed, and the saved animation comes
			// back.
			if (!isInvincible || frameCounter % 2 != 0) {
				currentAnim.paint(g, screenX, screenY, 0, false);
				if (currentAnim.isFinished()) {
					spawnAttack();
					currentAnim.reset();
					currentAnim = previousAnim;
					setState(stateIdle);
				}
			}
		} else if (direction == 1 && state == stateAttack) {
			// Same handling as facing left. The two branches differ only in the direction test.
			if (!isInvincible || frameCounter % 2 != 0) {
				currentAnim.paint(g, screenX, screenY, 0, false);
				if (currentAnim.isFinished()) {
					spawnAttack();
					currentAnim.reset();
					currentAnim = previousAnim;
					setState(stateIdle);
				}
			}
		} else if (state == 0) {
			// State 0 is walking. The walk animation for the facing is painted while update moves
			// posX along mover.
			if (!isInvincible || frameCounter % 2 != 0) {
				if (direction == 0) {
					currentAnim = animMoveLeft;
					animMoveLeft.paint(g, screenX, screenY, 0, true);
				} else {
					currentAnim = animMoveRight;
					animMoveRight.paint(g, screenX, screenY, 0, true);
				}
			}
		} else if (state == stateHurt) {
			// No flicker test here, so the hurt animation is always drawn. Invincibility set on
			// entry only starts counting down after the hero leaves stateHurt, because update does
			// not advance frameCounter in this state.
			if (direction == 1) {
				if (heroLives == 1) {
					// blackoutTicks does not advance while the game is in state 15, so the blackout
					// holds there. The facing-left branch below counts on every paint.
					if (GameContext.getState() != 15) {
						blackoutTicks++;
					}
					g.setColor(0);
					// With one life left the screen darkens around the hero over three frames.
					// First comes a square half the screen width wide, then a full-width square,
					// then a square twice the screen height that covers everything. With
					// screenWidth 240 that is 120x120, then 240x240. blackoutTicks is cleared only
					// when heroLives reaches 0 in update.
					if (blackoutTicks == 1) {
						g.fillRect(
								posX - GameAssets.camera.getX()
										- (GameAssets.screenWidth >> 2),
								posY - GameAssets.camera.getY()
										- (GameAssets.screenWidth >> 2),
								GameAssets.screenWidth >> 1,
								GameAssets.screenWidth >> 1);
					} else if (blackoutTicks == 2) {
						// On the second blackout tick every moving item in PauseScreen.effects is
						// removed.
						PauseScreen.getInstance().effects.removeAllElements();
						g.fillRect(
								posX - GameAssets.camera.getX()
										- (GameAssets.screenWidth >> 1),
								posY - GameAssets.camera.getY()
										- (GameAssets.screenWidth >> 1),
								GameAssets.screenWidth,
								GameAssets.screenWidth);
					} else {
						g.fillRect(posX - GameAssets.camera.getX()
								- GameAssets.screenHeight, posY
								- GameAssets.camera.getY()
								- GameAssets.screenHeight,
								GameAssets.screenHeight << 1,
								GameAssets.screenHeight << 1);
					}
				}
				// This tests currentAnim before it is switched below, so it sees the hurt
				// animation as the previous paint left it. When it has finished, a life is taken
				// and reset returns to stateIdle with isInvincible as setState left it. The return
				// skips the overlay, the banner and the level-clear check for this frame.
				if (currentAnim.isFinished()) {
					heroLives--;
					currentAnim.reset();
					reset();
					return;
				}
				// The blackout is filled before the hero is painted, so the hero stays visible
				// inside it.
				currentAnim = animHurt;
				currentAnim.paint(g, posX - GameAssets.camera.getX(),
						posY - GameAssets.camera.getY(), 0, false);
			} else {
				if (heroLives == 1) {
					blackoutTicks++;
					g.setColor(0);
					if (blackoutTicks == 1) {
						g.fillRect(
								posX - GameAssets.camera.getX()
										- (GameAssets.screenWidth >> 2),
								posY - GameAssets.camera.getY()
										- (GameAssets.screenWidth >> 2),
								GameAssets.screenWidth >> 1,
								GameAssets.screenWidth >> 1);
					} else if (blackoutTicks == 2) {
						PauseScreen.getInstance().effects.removeAllElements();
						g.fillRect(
								posX - GameAssets.camera.getX()
										- (GameAssets.screenWidth >> 1),
								posY - GameAssets.camera.getY()
										- (GameAssets.screenWidth >> 1),
								GameAssets.screenWidth,
								GameAssets.screenWidth);
					} else {
						g.fillRect(posX - GameAssets.camera.getX()
								- GameAssets.screenHeight, posY
								- GameAssets.camera.getY()
								- GameAssets.screenHeight,
								GameAssets.screenHeight << 1,
								GameAssets.screenHeight << 1);
					}
				}
				if (currentAnim.isFinished()) {
					heroLives--;
					currentAnim.reset();
					reset();
					return;
				}
				currentAnim = animHurtLeft;
				currentAnim.paint(g, posX - GameAssets.camera.getX(),
						posY - GameAssets.camera.getY(), 0, false);
			}
		} else if (state == stateFall) {
			// Falling frames are 42 or 43 facing left and 16 or 17 facing right, the higher one
			// while movingBack is true.
			if (!isInvincible || frameCounter % 2 != 0) {
				if (direction == 0) {
					if (movingBack) {
						currentAnim = animIdleLeft;
						spriteSheet.drawFrame(g, 43, screenX, screenY, 0);
					} else {
						currentAnim = animIdleLeft;
						spriteSheet.drawFrame(g, 42, screenX, screenY, 0);
					}
				} else if (movingBack) {
					currentAnim = animIdleRight;
					spriteSheet.drawFrame(g, 17, screenX, screenY, 0);
				} else {
					currentAnim = animIdleRight;
					spriteSheet.drawFrame(g, 16, screenX, screenY, 0);
				}
			}
		} else if (state == stateCleared) {
			// The level-clear animation shifts by half the width of sprite frame 14 when it would cross
			// the left or right screen edge. After one full play the game switches to screen 8.
			if (screenX - (GameContext.getInstance().spriteSheet.getFrameWidth(14) >> 1) < 0) {
				shadowAnim.paint(g, screenX
						+ (GameContext.getInstance().spriteSheet.getFrameWidth(14) >> 1),
						screenY, 0, false);
			} else if (screenX
					+ (GameContext.getInstance().spriteSheet.getFrameWidth(14) >> 1) > GameAssets.screenWidth) {
				shadowAnim.paint(g, screenX
						- (GameContext.getInstance().spriteSheet.getFrameWidth(14) >> 1),
						screenY, 0, false);
			} else {
				shadowAnim.paint(g, screenX, screenY, 0, false);
			}
			if (shadowAnim.getPlayCount() == 1) {
				shadowAnim.reset();
				GameContext.getInstance().setState(8);
			}
		} else if (!isInvincible || frameCounter % 2 != 0) {
			// Every other state, stateIdle included, paints the idle animation for the facing,
			// with the same flicker rule.
			if (direction == 0) {
				currentAnim = animIdleLeft;
				animIdleLeft.paint(g, screenX, screenY, 0, true);
			} else {
				currentAnim = animIdleRight;
				animIdleRight.paint(g, screenX, screenY, 0, true);
			}
		}

		// Types 6 to 12 draw throwSprite over the hero, except in stateHurt.
		if (attackType != 5 && attackType != 4 && attackType != 0
				&& attackType != 2 && attackType != 1 && attackType != 3
				&& state != stateHurt) {
			// currentFrame is refreshed from the animation just painted. The overlay goes at
			// screenY plus that frame's offset plus the distance between throwSprite's y and the
			// hero's height.
			currentFrame = currentAnim.getFrame();
			PauseScreen.getInstance().throwSprite.paint(g, screenX,
					screenY + spriteSheet.getFrameOffset(currentFrame)
							+ Math.abs(PauseScreen.getInstance().throwSprite.getY()
									- getHeight()), 0, true);
		}

		// The streak banner is drawn over the hero and the projectiles.
		StreakBanner.getInstance().draw(g);

		// Once spawnCount reaches the batch size for the current stage, the hero enters stateCleared
		// and the engine state 5. update makes the same check.
		if (PauseScreen.spawnCount >= EnemyWaveManager.levelPoints[GameAssets.levelIndex]) {
			setState(stateCleared);
			PauseScreen.setEngineState(5);
		}
	}

	/**
	 * Derives the launch point from rect 0 of currentFrame: x is posX plus the rect's first value,
	 * and y is posY plus its second value plus half its fourth. With posX 100, posY 200 and a rect
	 * of {10, -30, 8, 12}, the point is (110, 176). currentFrame must already hold the frame being
	 * shown, which render and getHeight keep current.
	 */
	private void computeSpawnPoint() {
		spriteSheet.getFrameRect(currentFrame, pointBuffer, 0);
		spawnX = posX + pointBuffer[0];
		spawnY = pointBuffer[1] + (pointBuffer[3] >> 1) + posY;
	}

	/**
	 * One game tick. The steps run in order: apply a finished pickup, the tutorial and
	 * invincibility timers, game over, power pickup spawning, moving-item and pickup contact,
	 * projectile updates, then movement. Movement is skipped in stateJump, and the fall and walk
	 * branches return early, so at most one of falling, landing or walking happens per tick.
	 * update and onKeyPressed are both synchronized on the hero, so a key press is never handled
	 * halfway through a tick. render, onKeyUp and the touch handlers are not synchronized.
	 */
	public final synchronized void update() {
		// A pickup takes effect only after its pickup animation finishes. pickupPending is set by the
		// pickup collision further down.
		if (pickupPending && PauseScreen.getInstance().pickupAnim.isFinished()) {
			// The animation is reset here so the next pickup plays it from the start.
			PauseScreen.getInstance().pickupAnim.reset();
			PauseScreen.getInstance().getScene().start(attackLabel, attackType);
			// Types 6 to 10 are the power pickups. Every other type counts toward the level
			// through spawnCount. In level 0 at tutorial hint 7, while engine state 4 holds, it
			// also ends the tutorial and resumes play.
			if (attackType != 7 && attackType != 10 && attackType != 9
					&& attackType != 6 && attackType != 8) {
				PauseScreen.musicOn = true;
				PauseScreen.spawnCount++;
				if (GameAssets.levelIndex == 0 && PauseScreen.getEngineState() == 4
						&& PauseScreen.getHintIndex() == 7) {
					PauseScreen.getInstance().levelReady = true;
					PauseScreen.setHintIndex(-1);
					PauseScreen.setEngineState(1);
				}
			} else {
				// A used power turns idle counting toward the next power pickup back on, adds to
				// killCount and spawnCount, and is removed from powerList.
				readyToFire = true;
				PauseScreen.sfxOn = true;
				PauseScreen.killCount++;
				PauseScreen.spawnCount++;
				// The index removed mirrors the spawn. The first power on levels 1, 3, 6, 10 and
				// 14 was read from a fixed index, so that index is removed and must exist; level
				// 14, for example, needs at least five entries. Any later power was drawn at
				// random and is removed by selectedIndex.
				if (specialUses == 1 && (GameAssets.levelIndex == 1 || GameAssets.levelIndex == 3
						|| GameAssets.levelIndex == 6 || GameAssets.levelIndex == 10
						|| GameAssets.levelIndex == 14)) {
					powerUsed++;
					switch (GameAssets.levelIndex) {
					case 1:
						powerList.removeElementAt(0);
						break;
					case 3:
						powerList.removeElementAt(1);
						break;
					case 6:
						powerList.removeElementAt(2);
						break;
					case 10:
						powerList.removeElementAt(3);
						break;
					case 14:
						powerList.removeElementAt(4);
						break;
					default:
						break;
					}
				} else {
					powerUsed++;
					powerList.removeElementAt(selectedIndex);
				}
			}
			// Reaching the stage's batch size ends the level through stateCleared and engine state 5.
			// Otherwise engine state 1 moves to 3, unless the hero is in stateHurt or stateCleared.
			if (PauseScreen.spawnCount >= EnemyWaveManager.levelPoints[GameAssets.levelIndex]) {
				setState(stateCleared);
				PauseScreen.setEngineState(5);
			} else if (PauseScreen.getEngineState() == 1) {
				if (state != stateHurt && state != stateCleared) {
					PauseScreen.setEngineState(3);
				}
			}
			pickupPending = false;
		}

		// In the level-0 tutorial at hint 4, once the hero is falling with the arc complete, the
		// tutorial moves to the next hint and pauses in engine state 4.
		if (GameAssets.levelIndex == 0 && PauseScreen.getHintIndex() == 4
				&& PauseScreen.gateUnlocked && state == stateFall
				&& jumpArc.isComplete()) {
			PauseScreen.setHintIndex(PauseScreen.getHintIndex() + 1);
			PauseScreen.setEngineState(4);
		}

		// ++frameCounter is evaluated only while invincible and outside stateHurt, so the flicker
		// timer pauses during that animation. Invincibility ends on the 21st counted tick.
		if (isInvincible && state != stateHurt && ++frameCounter > 20) {
			isInvincible = false;
			frameCounter = 0;
		}

		// Game over: GameContext's progress is saved, the music player is stopped and restarted
		// with play(2), and the game moves to state 14. update does not return here, so the rest
		// of the tick still runs, and this block repeats on every tick while lives stay at 0.
		if (heroLives == 0) {
			blackoutTicks = 0;
			SaveData.saveLevel(GameContext.getInstance().progress);
			MusicPlayer.getInstance().stopPlayer();
			MusicPlayer.getInstance().play(2);
			GameContext.getInstance().setState(14);
		}

		// Counts the type-1 pickups already on the field, since a spawn needs that count to be 0.
		// While readyToFire is false the count stays 0 and idleTicks does not grow.
		int powerPickupCount = 0;
		if (readyToFire) {
			idleTicks++;
			for (int i = 0; i < PauseScreen.getInstance().pickups.size(); i++) {
				PathWalker pickup = (PathWalker) PauseScreen.getInstance().pickups
						.elementAt(i);
				if (pickup.getType() == 1) {
					powerPickupCount++;
				}
			}
		}

		// A new power pickup spawns only when all of these hold: no type-1 pickup is on the field,
		// more than 400 idle ticks have passed, the list has entries, and pickupCount is below the
		// level's batch size. idleTicks grows only while readyToFire is true. In this class
		// readyToFire returns only when a pickup of type 6 to 10 is consumed, or on enterLevel.
		if (powerUsed < powerCount
				&& pickupCount < EnemyWaveManager.levelPoints[GameAssets.levelIndex]
				&& EnemyWaveManager.levelTypes[GameAssets.levelIndex] > 0
				&& !powerList.isEmpty() && idleTicks > 400 && powerPickupCount == 0) {
			// Spawning a power stops idle counting until that power is used.
			readyToFire = false;
			idleTicks = 0;
			// The pre-increment makes this true only for the first spawn of the level, because
			// enterLevel sets specialUses to 0.
			if (++specialUses == 1 && (GameAssets.levelIndex == 1 || GameAssets.levelIndex == 3
					|| GameAssets.levelIndex == 6 || GameAssets.levelIndex == 10
					|| GameAssets.levelIndex == 14)) {
				switch (GameAssets.levelIndex) {
				case 1:
					PauseScreen.getInstance().spawnPickup(1, ((Integer) powerList.elementAt(0)).intValue());
					break;
				case 3:
					PauseScreen.getInstance().spawnPickup(1, ((Integer) powerList.elementAt(1)).intValue());
					break;
				case 6:
					PauseScreen.getInstance().spawnPickup(1, ((Integer) powerList.elementAt(2)).intValue());
					break;
				case 10:
					PauseScreen.getInstance().spawnPickup(1, ((Integer) powerList.elementAt(3)).intValue());
					break;
				case 14:
					PauseScreen.getInstance().spawnPickup(1, ((Integer) powerList.elementAt(4)).intValue());
					break;
				default:
					break;
				}
			} else {
				// Later spawns pick a random index between 0 and size - 1, so with three powers
				// left it is 0, 1 or 2. The index is kept in selectedIndex so that the same entry
				// is removed when the power is used.
				int randomIndex = CollisionUtil.randomInRange(0, powerList.size() - 1);
				selectedIndex = randomIndex;
				PauseScreen.getInstance().spawnPickup(1, ((Integer) powerList.elementAt(randomIndex)).intValue());
			}
		}

		// If the current frame has no such rect, the exception is ignored and offsetBuffer keeps
		// its previous values. getWidth and the pickup test below read offsetBuffer[2].
		try {
			spriteSheet.getFrameRect(currentAnim.getFrame(), offsetBuffer, 5);
		} catch (Exception e) {
		}
		// movingBack is true whenever the angle did not grow, which includes an arc that is not
		// moving. 45 followed by 45 sets it, and 45 followed by 50 clears it.
		previousAngle = currentAngle;
		currentAngle = jumpArc.getAngle();
		if (previousAngle < currentAngle) {
			movingBack = false;
		} else {
			movingBack = true;
		}

		// Contact with moving items is handled only during normal play, engine state 1, and never
		// while hurt or invincible.
		if (state != stateHurt && PauseScreen.getEngineState() == 1 && !isInvincible) {
			// In the level-0 tutorial at hint 6, coming within a quarter screen width horizontally
			// and under 10 px vertically of a moving item unlocks the trap step. It then pauses in
			// engine state 4.
			if (!PauseScreen.trapUnlocked && GameAssets.levelIndex == 0
					&& state == stateIdle) {
				for (int i = 0; i < PauseScreen.getInstance().effects.size(); i++) {
					int blockX = ((MovingItem) PauseScreen.getInstance().effects
							.elementAt(i)).getX()
							- (((MovingItem) PauseScreen.getInstance().effects
									.elementAt(i)).getWidth() >> 1)
							- GameAssets.camera.getX();
					int blockY = ((MovingItem) PauseScreen.getInstance().effects
							.elementAt(i)).getY()
							- GameAssets.camera.getY();
					// The hero's left edge, posX minus half the frame width, is compared with the
					// item's left edge in screen space. With screenWidth 240 the gap may be at
					// most 60 px.
					if (Math.abs(posX - GameAssets.camera.x
							- spriteSheet.getFrameWidth(currentFrame) / 2 - blockX) <= GameAssets.screenWidth >> 2) {
						if (Math.abs(posY - GameAssets.camera.y - blockY) < 10
								&& PauseScreen.getHintIndex() == 6) {
							PauseScreen.setEngineState(4);
							PauseScreen.trapUnlocked = true;
						}
					}
				}
			}

			// waitTicks grows on every tick in this block, and isWaiting becomes true on the 11th.
			waitTicks++;
			if (waitTicks > 10) {
				isWaiting = true;
			}

			// Item contacts are skipped in engine state 3, in stateCleared and once the batch size
			// is reached.
			if (isWaiting && PauseScreen.getEngineState() != 3 && state != stateCleared
					&& PauseScreen.spawnCount < EnemyWaveManager.levelPoints[GameAssets.levelIndex]) {
				for (int i = 0; i < PauseScreen.getInstance().effects.size(); i++) {
					int itemX = ((MovingItem) PauseScreen.getInstance().effects
							.elementAt(i)).getX()
							- (((MovingItem) PauseScreen.getInstance().effects
									.elementAt(i)).getWidth() >> 1)
							- GameAssets.camera.getX();
					// Items and the hero are both treated as anchored at the bottom. The top edge
					// is y minus the height, so each box runs from that top edge down to y.
					int itemY = ((MovingItem) PauseScreen.getInstance().effects
							.elementAt(i)).getY()
							- ((MovingItem) PauseScreen.getInstance().effects
									.elementAt(i)).getHeight()
							- GameAssets.camera.getY();
					int w = ((MovingItem) PauseScreen.getInstance().effects
							.elementAt(i)).getWidth();
					int h = ((MovingItem) PauseScreen.getInstance().effects
							.elementAt(i)).getHeight();
					int heroX = posX - GameAssets.camera.x
							- spriteSheet.getFrameWidth(currentFrame) / 2;
					// The hero box starts at its left edge, posX minus half the frame width, and
					// at posY minus its height, and takes its size from the current frame.
					if (overlaps(heroX,
							posY - GameAssets.camera.y - instance.getHeight(),
							spriteSheet.getFrameWidth(currentFrame),
							spriteSheet.getFrameHeight(currentFrame),
							itemX, itemY, w, h)) {
						// Falling onto an item lands the hero. state is assigned directly rather
						// than through setState, so the attack animations are not reset as
						// setState does for stateLand. Because state is now stateLand, the stop
						// test below is skipped, and the item is hidden if it is neither falling
						// nor at its end.
						if (state == stateFall) {
							movingBack = true;
							inAir = false;
							state = stateLand;
						}
						// An item that is not falling is stopped and turned around when touched while
						// not falling or landing. It is hidden when landed on before reaching its
						// end.
						if (!((MovingItem) PauseScreen.getInstance().effects
								.elementAt(i)).falling
								&& state != stateFall && state != stateLand) {
							((MovingItem) PauseScreen.getInstance().effects
									.elementAt(i)).stopped = true;
							((MovingItem) PauseScreen.getInstance().effects
									.elementAt(i)).useBackwardImage();
							isWaiting = false;
							waitTicks = 0;
							continue;
						}
						if (!((MovingItem) PauseScreen.getInstance().effects
								.elementAt(i)).falling
								&& !((MovingItem) PauseScreen.getInstance().effects
										.elementAt(i)).reachedEnd) {
							if (state != stateFall && state != stateLand) {
								continue;
							}
							isWaiting = false;
							waitTicks = 0;
							((MovingItem) PauseScreen.getInstance().effects
									.elementAt(i)).hidden = true;
						}
					}
				}
			}
		}

		if (state != stateHurt
				&& (PauseScreen.getEngineState() == 1 || PauseScreen.getEngineState() == 4)) {
			// Pickups can be collected during play and during tutorial pauses, engine states 1 and
			// 4.
			for (int i = 0; i < PauseScreen.getInstance().pickups.size(); i++) {
				int id = ((PathWalker) PauseScreen.getInstance().pickups
						.elementAt(i)).getId();
				// Pickups are collected only while inAir is false. The test uses screenX and
				// screenY from the last render and the width from offsetBuffer.
				if (overlaps(screenX, screenY, offsetBuffer[2], getHeight(),
						((PathWalker) PauseScreen.getInstance().pickups
								.elementAt(i)).getX()
								- GameAssets.camera.getX(),
						((PathWalker) PauseScreen.getInstance().pickups
								.elementAt(i)).getY()
								- GameAssets.camera.getY(),
						((PathWalker) PauseScreen.getInstance().pickups
								.elementAt(i)).getWidth(),
						((PathWalker) PauseScreen.getInstance().pickups
								.elementAt(i)).getHeight())
						&& !inAir) {
					// Each pickup adds to pickupCount once. pickupPending stays true until the pickup
					// animation finishes, so later overlapping ticks add nothing.
					if (!pickupPending) {
						pickupCount++;
					}
					pickupPending = true;
					// projectileId first takes the raw id and is then set again for each id below.
					// Ids 6, 5, 12 and 7 do not add to idleTicks. An id outside 0 to 12 selects no
					// attack but still starts the pickup. Ids 11, 10, 8, 9, 6, 12 and 7 give one
					// shot, and the others give ten.
					projectileId = id;
					// map the picked-up item id to an attack type
					if (id == 11) {
						idleTicks++;
						projectileId = 11;
						attackType = 11;
						attackLabel = "Laser";
						ammo = 1;
					} else if (projectileId == 10) {
						idleTicks++;
						projectileId = 10;
						attackType = 10;
						attackLabel = "SHADOW CLONE";
						ammo = 1;
					} else if (projectileId == 8) {
						idleTicks++;
						projectileId = 8;
						attackType = 8;
						attackLabel = "HOOK";
						ammo = 1;
					} else if (projectileId == 9) {
						idleTicks++;
						projectileId = 9;
						attackType = 9;
						attackLabel = "Dragon Fire";
						ammo = 1;
					} else if (projectileId == 3) {
						idleTicks++;
						projectileId = 0;
						attackType = 0;
						attackLabel = "SHURIKEN ONE";
						ammo = 10;
					} else if (projectileId == 1) {
						idleTicks++;
						projectileId = 1;
						attackType = 1;
						attackLabel = "SHURIKEN THREE";
						ammo = 10;
					} else if (projectileId == 0) {
						idleTicks++;
						projectileId = 0;
						attackType = 0;
						attackLabel = "SHURIKEN ONE";
						ammo = 10;
					} else if (projectileId == 4) {
						idleTicks++;
						projectileId = 4;
						attackType = 4;
						attackLabel = "POISON DART";
						ammo = 10;
					} else if (projectileId == 2) {
						idleTicks++;
						attackType = 2;
						projectileId = 2;
						attackLabel = "SHURIKEN SIX";
						ammo = 10;
					} else if (projectileId == 6) {
						attackType = 6;
						projectileId = 6;
						attackLabel = "EARTH SLIDE";
						ammo = 1;
					} else if (projectileId == 5) {
						attackType = 5;
						projectileId = 5;
						attackLabel = "FIRE BALL";
						ammo = 10;
					} else if (projectileId == 12) {
						attackType = 12;
						projectileId = 12;
						attackLabel = "LIGHTNING";
						ammo = 1;
					} else if (projectileId == 7) {
						attackType = 7;
						projectileId = 7;
						attackLabel = "WINDFANG";
						ammo = 1;
					}
					// An overlapped pickup leaves the list only once it reports inactive. i is
					// stepped back so the next element is not skipped.
					if (!((PathWalker) PauseScreen.getInstance().pickups
							.elementAt(i)).isActive()) {
						PauseScreen.getInstance().pickups.removeElementAt(i);
						i--;
					}
				}
			}
		}

		// Each projectile whose update returns true is removed and the streak banner's count is
		// reset. i is stepped back after a removal so the following projectile is still updated on
		// this tick.
		if (!projectiles.isEmpty()) {
			for (int i = 0; i < projectiles.size(); i++) {
				GameObject projectile = (GameObject) projectiles.elementAt(i);
				if (projectile.update()) {
					try {
						StreakBanner.getInstance().resetCount();
						projectiles.removeElementAt(i);
						i--;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		if (state != stateJump) {
			try {
				// The frame rects are refreshed outside stateHurt. A frame without these rects
				// leaves the buffers as they were.
				if (state != stateHurt) {
					currentFrame = currentAnim.getFrame();
					spriteSheet.getFrameRect(currentFrame, leftBuffer, 1);
					spriteSheet.getFrameRect(currentFrame, rightBuffer, 2);
				}
			} catch (Exception e) {
			}
			// inAir is false and nothing is below. A fall starts by aiming jumpArc from the
			// current point at angle 0 to 90 and setting inAir, so the arc code below moves the
			// hero from the next tick.
			if (!inAir && !TileCollisionHelper.checkDownBlock(posX, posY + 1, this, tileMap)) {
				jumpArc.setOrigin(posX, posY, 0, 90);
				setState(stateIdle);
				inAir = true;
				return;
			}
			if (inAir) {
				// The arc is frozen while the tutorial holds engine state 4 at hint 5, which keeps
				// the hero in the air until a direction is pressed.
				if (PauseScreen.getEngineState() != 4 || PauseScreen.getHintIndex() != 5) {
					jumpArc.step();
				}
				// x stays at posX. Horizontal moves in the air come only from the input handlers.
				int x = posX;
				int y = jumpArc.getY();
				// On touchdown posY takes the y that the helper found, and the landing sequence
				// starts unless the hero is hurt. When hurt, only inAir is cleared.
				if (TileCollisionHelper.checkDownBlock(x, y, this, tileMap)) {
					// If the layer-1 tile one row above the landing point is TILE_SOLID, the hero
					// lands one tile higher. Rows are derived with the tile width, so square tiles
					// are assumed. With 32 px tiles, x 100 and y 130 test column 3, row 3.
					if (tileMap.getTile(x / tileMap.getTileWidth(), y
							/ tileMap.getTileWidth() - 1, 1) == GameAssets.TILE_SOLID) {
						TileCollisionHelper.resultPoint.y = TileCollisionHelper.resultPoint.y
								- tileMap.getTileWidth();
					}
					posX = x;
					posY = TileCollisionHelper.resultPoint.y;
					inAir = false;
					if (state != stateHurt) {
						setState(stateLand);
						return;
					}
				} else {
					// A ceiling hit snaps y to the helper's point and aims the arc from 0 to 90
					// again from there, which turns the rise into a fall from that height.
					if (TileCollisionHelper.checkUpBlock(x, y, this, tileMap)) {
						posX = x;
						posY = TileCollisionHelper.resultPoint.y;
						jumpArc.setOrigin(x, posY, 0, 90);
						return;
					}
					// With no contact the hero simply follows the arc.
					posX = x;
					posY = jumpArc.getY();
				}
				// While the hero is in the air, the walk code below is never reached.
				return;
			}
			// State 0 moves the hero along mover in stepSize increments until the move finishes or
			// hits a block, then returns to stateIdle.
			if (state == 0) {
				// Moving left is tested with checkRightBlock and moving right with checkLeftBlock,
				// the same calls the input handlers use. On a hit, posX snaps to the helper's x
				// and walking stops at once.
				mover.advance(GameAssets.stepSize);
				int targetX = mover.getCurrentX();
				if (direction == 0) {
					if (TileCollisionHelper.checkRightBlock(targetX, posY, this, tileMap)) {
						posX = TileCollisionHelper.resultPoint.x;
						setState(stateIdle);
						return;
					}
					if (!mover.isFinished()) {
						posX = targetX;
						return;
					}
					// On the last step the final x is taken and the walk ends in stateIdle.
					posX = targetX;
				} else {
					if (TileCollisionHelper.checkLeftBlock(targetX, posY, this, tileMap)) {
						posX = TileCollisionHelper.resultPoint.x;
						setState(stateIdle);
						return;
					}
					if (!mover.isFinished()) {
						posX = targetX;
						return;
					}
					posX = targetX;
				}
				setState(stateIdle);
			}
		}
	}

	/**
	 * Returns the list itself, so any change a caller makes affects what render and update
	 * process.
	 */
	public final Vector getProjectiles() {
		return projectiles;
	}

	/**
	 * Saves the current animation to restore after the attack, then enters stateAttack. Types 8
	 * and 10 use slideSprite whatever the facing. Lightning animations are reset so they play from
	 * the start.
	 */
	private void chooseAnim() {
		// The throw animations are shared by the basic types 3, 4, 0, 2 and 1 and by types 6 and
		// 11. Fire ball and dragon fire share the fire animations.
		if (attackType == 3 || attackType == 4 || attackType == 0
				|| attackType == 2 || attackType == 1 || attackType == 6
				|| attackType == 11) {
			if (direction == 0) {
				previousAnim = currentAnim;
				currentAnim = animThrowLeft;
			} else if (direction == 1) {
				previousAnim = currentAnim;
				currentAnim = animAttackRight;
			}
		} else if (attackType == 9 || attackType == 5) {
			if (direction == 0) {
				previousAnim = currentAnim;
				currentAnim = PauseScreen.getInstance().fireAttackLeftSprite;
			} else if (direction == 1) {
				previousAnim = currentAnim;
				currentAnim = PauseScreen.getInstance().fireAttackRightSprite;
			}
		} else if (attackType == 7) {
			if (direction == 0) {
				previousAnim = currentAnim;
				currentAnim = PauseScreen.getInstance().windAttackLeftSprite;
			} else if (direction == 1) {
				previousAnim = currentAnim;
				currentAnim = PauseScreen.getInstance().windAttackRightSprite;
			}
		} else if (attackType == 12) {
			if (direction == 0) {
				previousAnim = currentAnim;
				PauseScreen.getInstance().lightningAttackLeftSprite.reset();
				currentAnim = PauseScreen.getInstance().lightningAttackLeftSprite;
			} else if (direction == 1) {
				previousAnim = currentAnim;
				PauseScreen.getInstance().lightningAttackRightSprite.reset();
				currentAnim = PauseScreen.getInstance().lightningAttackRightSprite;
			}
		} else if (attackType == 8 || attackType == 10) {
			previousAnim = currentAnim;
			currentAnim = PauseScreen.getInstance().slideSprite;
		}
		// Entering stateAttack makes render play currentAnim and call spawnAttack when it
		// finishes.
		setState(stateAttack);
	}

	/**
	 * Initialize new projectile to use in game
	 */
	private void spawnAttack() {
		// Special attacks fire only when none of the hero's own projectiles remain, so at most one
		// special is live at a time. Afterwards attackType falls back to 3. Types 10 and 8 also
		// need inAir to be false.
		if (attackType == 10 && projectiles.size() == 0 && !inAir) {
			// Both shadow clones start from the same launch point, one with direction 0 and one
			// with direction 1, whichever way the hero faces.
			computeSpawnPoint();
			FlameTrap cloneLeft = new FlameTrap();
			cloneLeft.initialize(spawnX, spawnY, GameAssets.attackSpeed, 0,
					tileMap, 100, null);
			projectiles.addElement(cloneLeft);
			computeSpawnPoint();
			FlameTrap cloneRight = new FlameTrap();
			cloneRight.initialize(spawnX, spawnY, GameAssets.attackSpeed, 1,
					tileMap, 100, null);
			projectiles.addElement(cloneRight);
			attackType = 3;
		} else if (attackType == 9 && projectiles.size() == 0) {
			// Dragon fire uses the sprite for the facing and, unlike the clones and the hook, can
			// be fired in the air.
			if (direction == 1) {
				computeSpawnPoint();
				MovingBlock fire = new MovingBlock();
				fire.initialize(spawnX, spawnY, GameAssets.attackSpeed, direction,
						tileMap, 100, PauseScreen.getInstance().dragonFireRightSprite);
				projectiles.addElement(fire);
			} else if (direction == 0) {
				computeSpawnPoint();
				MovingBlock fire = new MovingBlock();
				fire.initialize(spawnX, spawnY, GameAssets.attackSpeed, direction,
						tileMap, 100, PauseScreen.getInstance().dragonFireLeftSprite);
				projectiles.addElement(fire);
			}
			attackType = 3;
		} else if (attackType == 11 && projectiles.size() == 0) {
			// The laser works like dragon fire, with the laser sprites.
			if (direction == 0) {
				computeSpawnPoint();
				ChainSegment laser = new ChainSegment();
				laser.initialize(spawnX, spawnY, GameAssets.attackSpeed, direction,
						tileMap, 100, PauseScreen.getInstance().laserLeftSprite);
				projectiles.addElement(laser);
			} else {
				computeSpawnPoint();
				ChainSegment laser = new ChainSegment();
				laser.initialize(spawnX, spawnY, GameAssets.attackSpeed, direction,
						tileMap, 100, PauseScreen.getInstance().laserRightSprite);
				projectiles.addElement(laser);
			}
			attackType = 3;
		} else if (attackType == 8 && projectiles.size() == 0 && !inAir) {
			attackType = 8;
			throwStyle = 3;
			// Like the clones, the hook fires one ChainTrap each way from one launch point and
			// needs the hero on the ground.
			computeSpawnPoint();
			ChainTrap hookLeft = new ChainTrap();
			hookLeft.initialize(spawnX, spawnY, GameAssets.attackSpeed, 0,
					tileMap, 100, null);
			projectiles.addElement(hookLeft);
			computeSpawnPoint();
			ChainTrap hookRight = new ChainTrap();
			hookRight.initialize(spawnX, spawnY, GameAssets.attackSpeed, 1,
					tileMap, 100, null);
			projectiles.addElement(hookRight);
			attackType = 3;
		} else if (attackType == 1 && ammo >= 1) {
			ammo--;
			throwStyle = 3;
			// Three shots in the facing direction: two at 10 degrees either side on hitRange,
			// and one straight ahead on halfWidth.
			int[] rightAngles = { 350, 10 };
			int[] leftAngles = { 190, 170 };
			computeSpawnPoint();
			if (direction == 0) {
				for (int i = 0; i < leftAngles.length; i++) {
					// The >> 14 treats AngleTable values as fixed point with 14 fraction bits. For
					// angle 10 with hitRange 40, cos is about 16135 and sin about 2845, giving
					// an offset of about (39, 6).
					int targetX = spawnX
							+ (GameAssets.hitRange * AngleTable.cos(Math
									.abs(leftAngles[i])) >> 14);
					int targetY = spawnY
							+ (GameAssets.hitRange * AngleTable.sin(Math
									.abs(leftAngles[i])) >> 14);
					// Each side shot is a Drone aimed from the launch point at a target hitRange
					// away. Math.abs leaves these non-negative angles unchanged.
					Drone drone = new Drone(spawnX, spawnY, targetX, targetY);
					drone.initialize(spawnX, spawnY, GameAssets.attackSpeed,
							direction, tileMap, 100,
							PauseScreen.getInstance().bladeSprite);
					projectiles.addElement(drone);
				}
				// throw center
				int targetX = spawnX
						+ (GameAssets.halfWidth * AngleTable.cos(Math.abs(180)) >> 14);
				int targetY = spawnY
						+ (GameAssets.halfWidth * AngleTable.sin(Math.abs(180)) >> 14);
				// The centre shot is aimed halfWidth straight ahead, at 180 degrees when facing
				// left and at 0 when facing right.
				Drone drone = new Drone(spawnX, spawnY, targetX, targetY);
				drone.initialize(spawnX, spawnY, GameAssets.attackSpeed,
						direction, tileMap, 100,
						PauseScreen.getInstance().bladeSprite);
				projectiles.addElement(drone);
			} else if (direction == 1) {
				for (int i = 0; i < rightAngles.length; i++) {
					int targetX = spawnX
							+ (GameAssets.hitRange * AngleTable.cos(Math
									.abs(rightAngles[i])) >> 14);
					int targetY = spawnY
							+ (GameAssets.hitRange * AngleTable.sin(Math
									.abs(rightAngles[i])) >> 14);
					Drone drone = new Drone(spawnX, spawnY, targetX, targetY);
					drone.initialize(spawnX, spawnY, GameAssets.attackSpeed,
							direction, tileMap, 100,
							PauseScreen.getInstance().bladeSprite);
					projectiles.addElement(drone);
				}
				// throw center
				int targetX = spawnX
						+ (GameAssets.halfWidth * AngleTable.cos(Math.abs(0)) >> 14);
				int targetY = spawnY
						+ (GameAssets.halfWidth * AngleTable.sin(Math.abs(0)) >> 14);
				Drone drone = new Drone(spawnX, spawnY, targetX, targetY);
				drone.initialize(spawnX, spawnY, GameAssets.attackSpeed,
						direction, tileMap, 100,
						PauseScreen.getInstance().bladeSprite);
				projectiles.addElement(drone);
			}
		} else {
			// A special branch above falls through to here when its condition fails, for example a
			// hook while projectiles remain. This block has no case for 8, 9, 10 or 11, so nothing
			// is fired and, with ammo still 1, the special stays selected for the next try.
			GameObject shot;
			// Type 3 is the default star throw. It spends no ammo, so it never runs out.
			if (attackType == 3) {
				throwStyle = 3;
				if (direction == 1) {
					computeSpawnPoint();
					shot = new ScrollingObstacle();
					shot.initialize(spawnX, spawnY, GameAssets.attackSpeed, direction,
							tileMap, 100, PauseScreen.getInstance().starRightSprite);
					projectiles.addElement(shot);
				} else if (direction == 0) {
					computeSpawnPoint();
					shot = new ScrollingObstacle();
					shot.initialize(spawnX, spawnY, GameAssets.attackSpeed, direction,
							tileMap, 100, PauseScreen.getInstance().starLeftSprite);
					projectiles.addElement(shot);
				}
			} else if (attackType == 4 && ammo >= 1) {
				// The dart uses one sprite for both facings, and direction still sets its travel.
				ammo--;
				throwStyle = 3;
				computeSpawnPoint();
				shot = new ScrollingObstacle();
				shot.initialize(spawnX, spawnY, GameAssets.attackSpeed, direction,
						tileMap, 100, PauseScreen.getInstance().arrowSprite);
				projectiles.addElement(shot);
			} else if (attackType == 0 && ammo >= 1) {
				// Type 0 uses the blade sprite for both facings.
				ammo--;
				throwStyle = 3;
				if (direction == 1) {
					computeSpawnPoint();
					shot = new ScrollingObstacle();
					shot.initialize(spawnX, spawnY, GameAssets.attackSpeed, direction,
							tileMap, 100, PauseScreen.getInstance().bladeSprite);
					projectiles.addElement(shot);
				} else if (direction == 0) {
					computeSpawnPoint();
					shot = new ScrollingObstacle();
					shot.initialize(spawnX, spawnY, GameAssets.attackSpeed, direction,
							tileMap, 100, PauseScreen.getInstance().bladeSprite);
					projectiles.addElement(shot);
				}
			} else if (projectiles.size() == 0 && attackType == 7) {
				// The wind starts at the hero's posY instead of the launch y, so it travels along
				// the hero's baseline.
				throwStyle = 3;
				if (direction == 1) {
					computeSpawnPoint();
					Crawler wind = new Crawler(PauseScreen.getInstance().fxSheet, 1);
					wind.initialize(spawnX, getInstance().posY, GameAssets.attackSpeed,
							direction, tileMap, 100,
							PauseScreen.getInstance().windRightSprite);
					projectiles.addElement(wind);
				} else {
					computeSpawnPoint();
					Crawler wind = new Crawler(PauseScreen.getInstance().fxSheet, 0);
					wind.initialize(spawnX, getInstance().posY, GameAssets.attackSpeed,
							direction, tileMap, 100,
							PauseScreen.getInstance().windLeftSprite);
					projectiles.addElement(wind);
				}
				attackType = 3;
			} else if (attackType == 12 && projectiles.size() == 0) {
				throwStyle = 3;
				// Lightning starts at the hero's position and passes -1 where the other
				// projectiles pass speed and direction. It needs no launch point.
				FlashingScreen lightning = new FlashingScreen();
				lightning.initialize(getInstance().posX, instance.posY, -1, -1,
						tileMap, 100, PauseScreen.getInstance().lightningSprite);
				projectiles.addElement(lightning);
				attackType = 3;
			} else if (attackType == 6 && projectiles.size() == 0) {
				ammo--;
				attackType = 3;
				// Between 9 and 13 effects are placed, each found by its own random search.
				int count = CollisionUtil.randomInRange(9, 13);
				for (int j = 0; j < count; j++) {
					int row = 0;
					int column = 0;
					// Each effect goes on a random tile whose layer-1 value is 0. The map must
					// have at least one such tile, or this search does not end. The effect's x is
					// column times the tile width and its y is row times the tile height.
					boolean repeat = true;
					// look for a random empty tile
					while (repeat) {
						row = CollisionUtil.randomInRange(0, tileMap.getRows() - 1);
						column = CollisionUtil.randomInRange(0, tileMap.getColumns() - 1);
						if (tileMap.getTile(column, row, 1) == 0) {
							repeat = false;
						}
					}
					// With 32 px tiles, column 4 and row 2 put an effect at (128, 64).
					int x = column * tileMap.getTileWidth();
					int y = row * tileMap.getTileHeight();
					AnimatedEffect effect = new AnimatedEffect(
							PauseScreen.getInstance().fxSheet);
					effect.initialize(x, y, GameAssets.attackSpeed, direction,
							tileMap, 100, null);
					projectiles.addElement(effect);
				}
				attackType = 3;
			} else if (attackType == 2 && ammo >= 1) {
				// Unlike types 1 and 3, this spread does not depend on facing; direction is only
				// passed on to each Drone.
				ammo--;
				throwStyle = 3;
				// Six shots regardless of facing: pairs at 10 degrees either side of both
				// directions on hitRange, plus one straight left and one straight right on
				// halfWidth.
				int[] rightAngles = { 350, 10 };
				int[] leftAngles = { 190, 170 };
				int[] centerAngles = { 0, 180 };
				computeSpawnPoint();
				for (int i = 0; i < leftAngles.length; i++) {
					int targetX = spawnX
							+ (GameAssets.hitRange * AngleTable.cos(Math
									.abs(leftAngles[i])) >> 14);
					int targetY = spawnY
							+ (GameAssets.hitRange * AngleTable.sin(Math
									.abs(leftAngles[i])) >> 14);
					Drone drone = new Drone(spawnX, spawnY, targetX, targetY);
					drone.initialize(spawnX, spawnY, GameAssets.attackSpeed,
							direction, tileMap, 100,
							PauseScreen.getInstance().bladeSprite);
					projectiles.addElement(drone);
				}
				for (int i = 0; i < centerAngles.length; i++) {
					int targetX = spawnX
							+ (GameAssets.halfWidth * AngleTable.cos(Math
									.abs(centerAngles[i])) >> 14);
					int targetY = spawnY
							+ (GameAssets.halfWidth * AngleTable.sin(Math
									.abs(centerAngles[i])) >> 14);
					Drone drone = new Drone(spawnX, spawnY, targetX, targetY);
					drone.initialize(spawnX, spawnY, GameAssets.attackSpeed,
							direction, tileMap, 100,
							PauseScreen.getInstance().bladeSprite);
					projectiles.addElement(drone);
				}
				for (int i = 0; i < rightAngles.length; i++) {
					int targetX = spawnX
							+ (GameAssets.hitRange * AngleTable.cos(Math
									.abs(rightAngles[i])) >> 14);
					int targetY = spawnY
							+ (GameAssets.hitRange * AngleTable.sin(Math
									.abs(rightAngles[i])) >> 14);
					Drone drone = new Drone(spawnX, spawnY, targetX, targetY);
					drone.initialize(spawnX, spawnY, GameAssets.attackSpeed,
							direction, tileMap, 100,
							PauseScreen.getInstance().bladeSprite);
					projectiles.addElement(drone);
				}
			} else if (attackType == 5 && ammo >= 1) {
				// Fire ball uses dustSprite facing left and fireSprite facing right.
				ammo--;
				throwStyle = 3;
				computeSpawnPoint();
				shot = new AnimatedProjectile(PauseScreen.getInstance().fxSheet);
				if (direction == 0) {
					shot.initialize(spawnX, spawnY, GameAssets.attackSpeed, direction,
							tileMap, 100, PauseScreen.getInstance().dustSprite);
				} else {
					shot.initialize(spawnX, spawnY, GameAssets.attackSpeed, direction,
							tileMap, 100, PauseScreen.getInstance().fireSprite);
				}
				projectiles.addElement(shot);
			}
		}
		// After the last shot the weapon reverts. A shuriken pickup gives 10, so the tenth throw
		// leaves ammo at 0 and selects type 3 again, and the banner is reset as well.
		if (ammo < 1) {
			attackType = 3;
			StreakBanner.getInstance().reset();
		}
	}

	/**
	 * Width of rect 5 of the frame last read in update. It is 0 until the first successful read.
	 */
	public final int getWidth() {
		return offsetBuffer[2];
	}

	/**
	 * Also stores the current frame in currentFrame, which render and computeSpawnPoint then read.
	 * If getFrame throws, the height of the previous frame is returned.
	 */
	public final int getHeight() {
		try {
			currentFrame = currentAnim.getFrame();
		} catch (Exception e) {
		}
		return spriteSheet.getFrameHeight(currentFrame);
	}

	/**
	 * Maps a touch to the on-screen controls: lightning at the HUD, the left, right and fire
	 * buttons in the bottom strip, and jump anywhere between the top bar and that strip. Each
	 * matching control returns, so one touch triggers at most one action.
	 */
	public final void onPointerPressed(int x, int y) {
		// A shift binds more loosely than a minus, so space is (screenWidth - 3 * button width) /
		// 2. With screenWidth 240 and 60 px buttons, space is 30 and the three buttons start at x
		// 0, 90 and 180.
		int space = GameAssets.screenWidth
				- GameAssets.buttonImage.getImage().getWidth() * 3 >> 1;
		if (state != stateHurt && state != stateCleared) {
			// No input is taken while a lightning attack plays or while a hook projectile is out.
			if (state == stateAttack && attackType == 12) {
				return;
			}
			if (attackType == 8 && !projectiles.isEmpty()) {
				return;
			}
			// special attack button
			if (PauseScreen.bossIntroDone
					&& CollisionUtil.pointInRect(GameAssets.hudX, GameAssets.hudY,
							GameAssets.menuButton.getImage().getWidth(),
							GameAssets.menuButton.getImage().getHeight(), x, y)
					&& isLightningReady) {
				// Firing lightning during a tutorial pause ends the pause. If the level is already
				// complete, the game switches to state 8 after play(1); otherwise the hint is
				// cleared and play resumes.
				if (PauseScreen.getEngineState() == 4) {
					getInstance();
					if (PauseScreen.spawnCount >= EnemyWaveManager.levelPoints[GameAssets.levelIndex]) {
						PauseScreen.sfxOn = false;
						PauseScreen.musicOn = false;
						MusicPlayer.getInstance().stopPlayer();
						MusicPlayer.getInstance().play(1);
						GameContext.getInstance().setState(8);
					} else {
						PauseScreen.setHintIndex(-1);
						PauseScreen.setEngineState(1);
					}
				}
				// Firing spends the charge, so the gauge restarts from empty, and attackType
				// becomes 12 for the attack animation.
				isLightningReady = false;
				attackType = 12;
				chooseAnim();
				holdTicks = 0;
				blinkOn = false;
				return;
			}

			// The left button works once scrollUnlocked is set, or at tutorial hint 5 while
			// falling and facing left.
			if ((PauseScreen.scrollUnlocked || state == stateFall
					&& PauseScreen.gateUnlocked && direction == 0
					&& PauseScreen.getHintIndex() == 5)
					&& CollisionUtil.pointInRect(0, GameAssets.screenHeight
							- (GameAssets.buttonImage.getImage().getHeight() << 1),
							GameAssets.buttonImage.getImage().getWidth(),
							GameAssets.buttonImage.getImage().getHeight() << 1, x, y)) {
				// Movement is refused while engine state 4, or level 0 before trapUnlocked, sits
				// on a tutorial hint that expects another input.
				if (PauseScreen.getEngineState() != 4
						&& (PauseScreen.getEngineState() != 1 || GameAssets.levelIndex != 0 || PauseScreen.trapUnlocked)
						|| PauseScreen.getHintIndex() != 2
						&& PauseScreen.getHintIndex() != 3
						&& PauseScreen.getHintIndex() != 4
						&& PauseScreen.getHintIndex() != 7
						&& (PauseScreen.getHintIndex() != 5 || direction != 1)
						&& PauseScreen.getHintIndex() != 6
						&& (!PauseScreen.bossIntroDone || PauseScreen.getHintIndex() != 10)) {
					// prevDirection keeps the old facing so the test below can tell a turn from a
					// step.
					prevDirection = direction;
					direction = 0;
					// The first press toward the other side only turns the hero; moving starts
					// with the next press. turnedLeft records the turn for the tutorial step checked
					// on release.
					if (direction != prevDirection) {
						turnedLeft = true;
						return;
					}
					// inAir true means the hero is on the jump arc, so the step applies at
					// once: two thirds of stepSize, rounded down (stepSize 9 gives 6). At tutorial
					// hint 5 the step is three stepSize instead, and the tutorial moves on.
					if (inAir) {
						int targetX;
						if (state == stateFall && PauseScreen.gateUnlocked
								&& direction == 0 && PauseScreen.getHintIndex() == 5) {
							PauseScreen.setHintIndex(PauseScreen.getHintIndex() + 1);
							PauseScreen.setEngineState(1);
							targetX = posX - ((GameAssets.stepSize << 1) + GameAssets.stepSize);
						} else {
							targetX = posX - (GameAssets.stepSize << 1) / 3;
						}
						// In the air the new x is clamped to any wall the helper finds, with no
						// walk route.
						if (TileCollisionHelper.checkRightBlock(targetX, posY, this, tileMap)) {
							posX = TileCollisionHelper.resultPoint.x;
						} else {
							posX = targetX;
						}
					} else {
						// On the ground a press sets a walk route of paddingX pixels, shortened to
						// any wall the helper finds. update covers it over several ticks in state
						// 0.
						int targetX = posX - GameAssets.paddingX;
						if (TileCollisionHelper.checkRightBlock(targetX, posY, this, tileMap)) {
							targetX = TileCollisionHelper.resultPoint.x;
						}
						mover.setRoute(posX, posY, targetX, posY);
						if (state != stateHurt) {
							setState(0);
						}
					}
					// At level-0 tutorial hint 1 the held flag is cleared and movedLeft is set,
					// so the release can advance the tutorial.
					if (GameAssets.levelIndex == 0 && PauseScreen.getHintIndex() == 1) {
						movedLeft = true;
						PauseScreen.getInstance().setLeftHeld(false);
						return;
					}
					// Marks the left button as held. The release handlers clear it.
					PauseScreen.getInstance().setLeftHeld(true);
					return;
				}
				return;
			}

			// The right button sits one button width plus space from the left edge. It works once
			// towerUnlocked is set, or at hint 5 while falling and facing right.
			if ((PauseScreen.towerUnlocked || state == stateFall
					&& PauseScreen.gateUnlocked && direction == 1
					&& PauseScreen.getHintIndex() == 5)
					&& CollisionUtil.pointInRect(
							GameAssets.buttonImage.getImage().getWidth() + space,
							GameAssets.screenHeight
									- (GameAssets.buttonImage.getImage().getHeight() << 1),
							GameAssets.buttonImage.getImage().getWidth(),
							GameAssets.buttonImage.getImage().getHeight() << 1, x, y)) {
				// Same test as for the left button, except that the hints blocking a right press
				// are 0, 1, 4 and 6, hint 5 while facing left, and hint 10 after the boss intro.
				if (PauseScreen.getEngineState() != 4
						&& (PauseScreen.getEngineState() != 1 || GameAssets.levelIndex != 0 || PauseScreen.trapUnlocked)
						|| PauseScreen.getHintIndex() != 0
						&& PauseScreen.getHintIndex() != 1
						&& PauseScreen.getHintIndex() != 4
						&& (PauseScreen.getHintIndex() != 5 || direction != 0)
						&& PauseScreen.getHintIndex() != 6
						&& (!PauseScreen.bossIntroDone || PauseScreen.getHintIndex() != 10)) {
					prevDirection = direction;
					direction = 1;
					if (direction != prevDirection) {
						turnedRight = true;
						return;
					}
					// In the air the step to the right is two thirds of stepSize, or four stepSize
					// at tutorial hint 5.
					if (inAir) {
						int targetX;
						if (state == stateFall && PauseScreen.gateUnlocked
								&& direction == 1 && PauseScreen.getHintIndex() == 5) {
							PauseScreen.setHintIndex(PauseScreen.getHintIndex() + 1);
							PauseScreen.setEngineState(1);
							targetX = posX + (GameAssets.stepSize << 2);
						} else {
							targetX = posX + (GameAssets.stepSize << 1) / 3;
						}
						if (TileCollisionHelper.checkLeftBlock(targetX, posY, this, tileMap)) {
							posX = TileCollisionHelper.resultPoint.x;
						} else {
							posX = targetX;
						}
					} else {
						// A ground press to the right sets a route of paddingX pixels, shortened
						// at a wall.
						int targetX = posX + GameAssets.paddingX;
						if (TileCollisionHelper.checkLeftBlock(targetX, posY, this, tileMap)) {
							targetX = TileCollisionHelper.resultPoint.x;
						}
						mover.setRoute(posX, posY, targetX, posY);
						if (state != stateHurt) {
							setState(0);
						}
					}
					// At level-0 hint 3 the right step is recorded for the release handler, which
					// then unlocks the jump area.
					if (GameAssets.levelIndex == 0 && PauseScreen.getHintIndex() == 3) {
						movedRight = true;
						PauseScreen.getInstance().setRightHeld(false);
						return;
					}
					PauseScreen.getInstance().setRightHeld(true);
					return;
				}
				return;
			}

			// The fire button is the third button, two button widths plus twice space from the
			// left. It works once trapUnlocked is set.
			if (PauseScreen.trapUnlocked
					&& CollisionUtil.pointInRect(
							(GameAssets.buttonImage.getImage().getWidth() << 1) + (space << 1),
							GameAssets.screenHeight
									- (GameAssets.buttonImage.getImage().getHeight() << 1),
							GameAssets.buttonImage.getImage().getWidth(),
							GameAssets.buttonImage.getImage().getHeight() << 1, x, y)) {
				if (state != stateHurt) {
					// Fire is refused during boss hint 10 and while the tutorial pauses on jump
					// hint 4.
					if (PauseScreen.bossIntroDone && PauseScreen.getHintIndex() == 10
							|| PauseScreen.getEngineState() == 4 && PauseScreen.getHintIndex() == 4) {
						return;
					}
					if (state != stateHurt) {
						// Starts the attack animation; render fires the projectile when the
						// animation ends.
						chooseAnim();
						PauseScreen.getInstance().setFireHeld(true);
						return;
					}
					return;
				}
			}

			// The jump area spans the full width from below the top bar down to the button strip.
			// With screenHeight 320, 40 px buttons and a 20 px bar, it covers y 20 to 240.
			if (PauseScreen.gateUnlocked
					&& CollisionUtil.pointInRect(0,
							GameAssets.bottomBar.getImage().getHeight(),
							GameAssets.screenWidth,
							GameAssets.screenHeight
									- ((GameAssets.buttonImage.getImage().getHeight() << 1)
									+ GameAssets.bottomBar.getImage().getHeight()), x, y)) {
				// Jumps are refused while a tutorial pause waits for another input, and at hint 6
				// even outside a pause.
				if (PauseScreen.getEngineState() == 4
						&& (PauseScreen.getHintIndex() == 0
								|| PauseScreen.getHintIndex() == 1
								|| PauseScreen.getHintIndex() == 2
								|| PauseScreen.getHintIndex() == 3
								|| PauseScreen.getHintIndex() == 7
								|| PauseScreen.getHintIndex() == 5 && (direction == 0 || direction == 1)
								|| PauseScreen.getHintIndex() == 6)
						|| PauseScreen.bossIntroDone && PauseScreen.getHintIndex() == 10
						|| PauseScreen.getHintIndex() == 6) {
					return;
				}
				// A jump starts only from the ground (inAir false) and not during a jump, fall
				// or landing. jumpArc runs from arcStart to 90.
				if (!inAir && state != stateJump && state != stateFall
						&& state != stateLand) {
					jumpArc.setOrigin(posX, posY, GameAssets.arcStart, 90);
					if (state != stateHurt) {
						setState(stateJump);
					}
					animStep = 0;
				}
				// jumpTapped is set by any press that gets this far, even one that did not start a
				// jump, and it lets the release advance hint 4.
				if (!jumpTapped) {
					jumpTapped = true;
				}
				PauseScreen.getInstance().setJumpHeld(true);
			}
		}
	}

	/**
	 * Key counterpart of onPointerPressed: key 0 fires lightning, FIRE or 5 attacks, UP jumps, and
	 * LEFT and RIGHT move. Unlike touch, a live laser blocks every key but lightning, fire is not
	 * refused during the hint 4 pause, a jump sets the held flag only when it starts, and a turn
	 * clears GameContext.canMove instead of setting the tutorial flags.
	 */
	public final synchronized void onKeyPressed(int keyCode, int actionCode) {
		if (state != stateHurt && state != stateCleared) {
			if (state == stateAttack && attackType == 12) {
				return;
			}
			if (attackType == 8 && !projectiles.isEmpty()) {
				return;
			}
			// special attack on key 0
			if (PauseScreen.bossIntroDone && keyCode == Canvas.KEY_NUM0 && isLightningReady) {
				// Same tutorial handling as the lightning button in onPointerPressed.
				if (PauseScreen.getEngineState() == 4) {
					getInstance();
					if (PauseScreen.spawnCount >= EnemyWaveManager.levelPoints[GameAssets.levelIndex]) {
						PauseScreen.sfxOn = false;
						PauseScreen.musicOn = false;
						MusicPlayer.getInstance().stopPlayer();
						MusicPlayer.getInstance().play(1);
						GameContext.getInstance().setState(8);
					} else {
						PauseScreen.setHintIndex(-1);
						PauseScreen.setEngineState(1);
					}
				}
				isLightningReady = false;
				holdTicks = 0;
				blinkOn = false;
				attackType = 12;
				chooseAnim();
				return;
			}
			if (attackType == 11 && !projectiles.isEmpty()) {
				return;
			}
			// FIRE or the 5 key starts an attack.
			if (PauseScreen.trapUnlocked
					&& (actionCode == Canvas.FIRE || keyCode == Canvas.KEY_NUM5)
					&& state != stateHurt) {
				// An attack is refused during boss hint 10.
				if (PauseScreen.bossIntroDone && PauseScreen.getHintIndex() == 10) {
					return;
				}
				chooseAnim();
				PauseScreen.getInstance().setFireHeld(true);
				return;
			}
			// Jump on UP, refused on the same tutorial hints as a touch jump.
			if (PauseScreen.gateUnlocked && actionCode == Canvas.UP
					&& state != stateHurt) {
				if (PauseScreen.getEngineState() == 4
						&& (PauseScreen.getHintIndex() == 0
								|| PauseScreen.getHintIndex() == 1
								|| PauseScreen.getHintIndex() == 2
								|| PauseScreen.getHintIndex() == 3
								|| PauseScreen.getHintIndex() == 7
								|| PauseScreen.getHintIndex() == 5 && (direction == 0 || direction == 1)
								|| PauseScreen.getHintIndex() == 6)
						|| PauseScreen.bossIntroDone && PauseScreen.getHintIndex() == 10
						|| PauseScreen.getHintIndex() == 6) {
					return;
				}
				// A key jump does not set jumpTapped. Tutorial hint 4 instead moves on when
				// onKeyUp sees UP released.
				if (!inAir && state != stateJump && state != stateFall
						&& state != stateLand) {
					jumpArc.setOrigin(posX, posY, GameAssets.arcStart, 90);
					if (state != stateHurt) {
						setState(stateJump);
					}
					animStep = 0;
					PauseScreen.getInstance().setJumpHeld(true);
				}
				return;
			}
			// LEFT follows the touch left button step for step.
			if ((PauseScreen.scrollUnlocked || state == stateFall
					&& PauseScreen.gateUnlocked && direction == 0
					&& PauseScreen.getHintIndex() == 5)
					&& actionCode == Canvas.LEFT) {
				if (PauseScreen.getEngineState() != 4
						&& (PauseScreen.getEngineState() != 1 || GameAssets.levelIndex != 0 || PauseScreen.trapUnlocked)
						|| PauseScreen.getHintIndex() != 2
						&& PauseScreen.getHintIndex() != 3
						&& PauseScreen.getHintIndex() != 4
						&& PauseScreen.getHintIndex() != 7
						&& (PauseScreen.getHintIndex() != 5 || direction != 1)
						&& PauseScreen.getHintIndex() != 6
						&& (!PauseScreen.bossIntroDone || PauseScreen.getHintIndex() != 10)) {
					prevDirection = direction;
					direction = 0;
					if (direction != prevDirection) {
						// Key input marks the turn with GameContext.canMove rather than the tutorial
						// flags used by touch.
						GameContext.canMove = false;
						return;
					}
					if (inAir) {
						int targetX;
						if (state == stateFall && PauseScreen.gateUnlocked
								&& direction == 0 && PauseScreen.getHintIndex() == 5) {
							PauseScreen.setHintIndex(PauseScreen.getHintIndex() + 1);
							PauseScreen.setEngineState(1);
							targetX = posX - ((GameAssets.stepSize << 1) + GameAssets.stepSize);
						} else {
							targetX = posX - (GameAssets.stepSize << 1) / 3;
						}
						if (TileCollisionHelper.checkRightBlock(targetX, posY, this, tileMap)) {
							posX = TileCollisionHelper.resultPoint.x;
						} else {
							posX = targetX;
						}
					} else {
						int targetX = posX - GameAssets.paddingX;
						if (TileCollisionHelper.checkRightBlock(targetX, posY, this, tileMap)) {
							targetX = TileCollisionHelper.resultPoint.x;
						}
						mover.setRoute(posX, posY, targetX, posY);
						if (state != stateHurt) {
							setState(0);
						}
					}
					// At level-0 hint 1 the held flag is cleared at once, and onKeyUp then
					// advances the hint on the LEFT release.
					if (GameAssets.levelIndex == 0 && PauseScreen.getHintIndex() == 1) {
						GameContext.canMove = false;
						PauseScreen.getInstance().setLeftHeld(false);
						return;
					}
					PauseScreen.getInstance().setLeftHeld(true);
					return;
				}
				return;
			}
			if ((PauseScreen.towerUnlocked || state == stateFall
					&& PauseScreen.gateUnlocked && direction == 1
					&& PauseScreen.getHintIndex() == 5)
					&& actionCode == Canvas.RIGHT) {
				// The same tutorial test as the touch right button, written as the blocking case.
				// When it holds, the press is ignored.
				if ((PauseScreen.getEngineState() == 4
						|| PauseScreen.getEngineState() == 1 && GameAssets.levelIndex == 0 && !PauseScreen.trapUnlocked)
						&& (PauseScreen.getHintIndex() == 0
								|| PauseScreen.getHintIndex() == 1
								|| PauseScreen.getHintIndex() == 4
								|| PauseScreen.getHintIndex() == 5 && direction == 0
								|| PauseScreen.getHintIndex() == 6
								|| PauseScreen.bossIntroDone && PauseScreen.getHintIndex() == 10)) {
					return;
				}
				prevDirection = direction;
				direction = 1;
				if (direction != prevDirection) {
					GameContext.canMove = false;
					return;
				}
				// In the air the step is two thirds of stepSize, or four stepSize at hint 5. With
				// stepSize 9 that is 6 or 36 px.
				if (inAir) {
					int targetX;
					if (state == stateFall && PauseScreen.gateUnlocked
							&& direction == 1 && PauseScreen.getHintIndex() == 5) {
						PauseScreen.setHintIndex(PauseScreen.getHintIndex() + 1);
						PauseScreen.setEngineState(1);
						targetX = posX + (GameAssets.stepSize << 2);
					} else {
						targetX = posX + (GameAssets.stepSize << 1) / 3;
					}
					if (TileCollisionHelper.checkLeftBlock(targetX, posY, this, tileMap)) {
						posX = TileCollisionHelper.resultPoint.x;
					} else {
						posX = targetX;
					}
				} else {
					int targetX = posX + GameAssets.paddingX;
					if (TileCollisionHelper.checkLeftBlock(targetX, posY, this, tileMap)) {
						targetX = TileCollisionHelper.resultPoint.x;
					}
					mover.setRoute(posX, posY, targetX, posY);
					if (state != stateHurt) {
						setState(0);
					}
				}
				// At level-0 hint 3 the held flag is cleared at once, and onKeyUp advances the
				// hint on the RIGHT release.
				if (GameAssets.levelIndex == 0 && PauseScreen.getHintIndex() == 3) {
					GameContext.canMove = false;
					PauseScreen.getInstance().setRightHeld(false);
					return;
				}
				PauseScreen.getInstance().setRightHeld(true);
			}
		}
	}

	/**
	 * In stateCleared no transition is accepted. stateCleared also cannot be entered from stateHurt;
	 * that request puts the engine back to state 1 instead. Entering stateHurt with more than one
	 * life left cancels any tutorial prompt, clears the lightning charge and starts the
	 * invincibility flicker. With one life left none of that happens, and render draws the
	 * blackout.
	 */
	public final void setState(int newState) {
		// The first test already excludes stateCleared, so of the other two only the last one
		// blocks anything: the move from stateHurt to stateCleared.
		if (state != stateCleared && (newState != stateHurt || state != stateCleared)
				&& (newState != stateCleared || state != stateHurt)) {
			state = newState;
			if (state == stateHurt && heroLives > 1) {
				// The pause, the lightning charge and the hint are cleared only when a hint is
				// showing. Invincibility is set whenever more than one life is left.
				if (PauseScreen.getHintIndex() != -1) {
					if (PauseScreen.getEngineState() == 4) {
						PauseScreen.setEngineState(1);
					}
					isLightningReady = false;
					holdTicks = 0;
					blinkOn = false;
					PauseScreen.setHintIndex(-1);
					isLightningReady = false;
				}
				isInvincible = true;
			}
			// Entering a jump or a landing rewinds the throw, attack and death animations, so the
			// next attack starts from its first frame.
			if (newState == stateJump || newState == stateLand) {
				animThrowLeft.reset();
				animAttackRight.reset();
				animDeath.reset();
				animThrowRight.reset();
			}
			return;
		}
		if (newState == stateCleared && state == stateHurt) {
			PauseScreen.setEngineState(1);
		}
	}

	/**
	 * Fills the list with the first levelTypes[index] ids of GameAssets.levelOrder, so levelOrder
	 * must be at least that long. Ids are boxed because Vector holds objects. The draw counters
	 * for the level are reset too.
	 */
	public final void loadPowers(int index) {
		if (!powerList.isEmpty()) {
			powerList.removeAllElements();
		}
		for (int i = 0; i < EnemyWaveManager.levelTypes[index]; i++) {
			powerList.addElement(new Integer(GameAssets.levelOrder[i]));
		}
		// selectedIndex restarts at 0, and powerCount matches the number of entries, which is how
		// many powers update may spawn before powerUsed catches up.
		selectedIndex = 0;
		powerCount = powerList.size();
		powerUsed = 0;
	}

	/**
	 * Prepares the hero for a level. It clears the tutorial flags and the per-level counters,
	 * builds the hero animations from animSheet by animation index, and places the hero at the
	 * map's start point facing right. Lives, ammo, attackType, projectiles and the power list are
	 * left as they are; reset covers attackType and projectiles, and loadPowers covers the power
	 * list.
	 */
	public final void enterLevel(TileMap tileMap, FrameAnimation animSheet) {
		turnedLeft = false;
		turnedRight = false;
		movedLeft = false;
		movedRight = false;
		jumpTapped = false;
		pickupCount = 0;
		readyToFire = true;
		shadowAnim = new Sprite(GameContext.getInstance().spriteSheet, 2);
		isInvincible = false;
		frameCounter = 0;
		animTick = 0;
		state = stateIdle;
		specialUses = 0;
		// A new mover and a new jump arc are made for each level, so no route or arc carries over.
		mover = new LinearMover();
		spriteSheet = animSheet;
		jumpArc = new AngleTable();
		animIdleRight = new Sprite(animSheet, 0);
		animIdleLeft = new Sprite(animSheet, 6);
		animHurtLeft = new Sprite(animSheet, 12);
		animHurt = new Sprite(animSheet, 10);
		animDeath = new Sprite(animSheet, 9);
		animThrowRight = new Sprite(animSheet, 3);
		animAttackRight = new Sprite(animSheet, 2);
		animThrowLeft = new Sprite(animSheet, 8);
		// The hero registers itself as the listener of the attack, throw and death animations.
		animAttackRight.setListener(this);
		animThrowLeft.setListener(this);
		animDeath.setListener(this);
		animThrowRight.setListener(this);
		animMoveLeft = new Sprite(animSheet, 7);
		animMoveRight = new Sprite(animSheet, 1);
		// prevDirection starts equal to direction, so the first press to the right counts as a
		// step, not a turn.
		direction = 1;
		prevDirection = direction;
		currentAnim = animIdleRight;
		this.tileMap = tileMap;
		// posX and posY take the start point that the tile collision helper finds in the map.
		Point start = TileCollisionHelper.findStartPoint(tileMap);
		posX = start.x;
		posY = start.y;
	}

	public final int getX() {
		return posX;
	}

	public final int getY() {
		return posY;
	}

	/**
	 * Releasing during the jump animation cuts it short into a fall along jumpArc. Releasing in
	 * any other state goes to stateIdle.
	 */
	public final void onLetGo() {
		if (state == stateJump) {
			inAir = true;
			if (state != stateHurt) {
				setState(stateFall);
			}
		} else {
			setState(stateIdle);
		}
	}

	public final int getDirection() {
		return direction;
	}

	/**
	 * Edges are inclusive, so touching boxes count. x1 0 with w1 10 against x2 10 gives 0 <= 20
	 * and 10 >= 10, which is an overlap. Boxes of zero size still overlap at a shared point.
	 */
	private static boolean overlaps(int x1, int y1, int w1, int h1, int x2,
			int y2, int w2, int h2) {
		if (x1 <= x2 + w2 && x1 + w1 >= x2) {
			if (y1 <= y2 + h2 && y1 + h1 >= y2) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Changes only the attack. ammo is left as it is, so with ammo at 0 a type that needs ammo
	 * fires nothing and reverts to 3 when the attack animation ends.
	 */
	public static void setAttackType(int type) {
		attackType = type;
	}

	/**
	 * Used after a life is lost. It clears projectiles, the lightning charge and pickup state and
	 * returns to stateIdle, but keeps position, direction and invincibility.
	 */
	public final void reset() {
		holdTicks = 0;
		isLightningReady = false;
		waitTicks = 0;
		isWaiting = false;
		pickupPending = false;
		idleTicks = 0;
		GameAssets.stageIndex = 0;
		attackLabel = "";
		if (!projectiles.isEmpty()) {
			projectiles.removeAllElements();
		}
		attackType = 3;
		projectileId = 0;
		inAir = false;
		movingBack = false;
		animStep = 0;
		// state is assigned directly rather than through setState's guards, so this also works
		// from stateHurt and stateCleared.
		state = stateIdle;
		StreakBanner.getInstance().reset();
	}

	/**
	 * Draws the lightning gauge, the level progress counter, the lives and the weapon panel, and
	 * advances the lightning charge. It writes hudX and hudY on every call, and render's hint band
	 * reads them. The gauge fills only during play, in engine state 1 and game state 10.
	 */
	public final void drawHud(Graphics g) {
		GameAssets.hudX = 0;
		GameAssets.hudY = PauseScreen.getInstance().getHudSheet().getFrameHeight(17);
		// fill is a quarter of frame 30's height times holdTicks / 200, in integer math. With a 40
		// px frame, fill is 10 * holdTicks / 200, which reaches 40, a full gauge, at holdTicks
		// 800.
		int fill = (PauseScreen.getInstance().getHudSheet().getFrameHeight(30) >> 2)
				* holdTicks / 200;
		if (PauseScreen.getEngineState() == 1) {
			if (GameContext.getState() == 10) {
				if (fill < PauseScreen.getInstance().getHudSheet().getFrameHeight(30)) {
					holdTicks++;
				} else {
					if (!isLightningReady) {
						// lightningChargeCount rises once per full charge; only a level-0 load resets
						// it, so render shows the lightning hint only for the first charge since.
						lightningChargeCount++;
					}
					// Once the gauge is full, holdTicks stops growing and blinkOn flips on each
					// call during play, so the fill blinks until the lightning is used.
					isLightningReady = true;
					blinkOn = !blinkOn;
				}
			}
		}

		// During a tutorial pause a blink in its hidden phase is cleared. Charging does not run
		// then, so the full gauge stays drawn.
		if (blinkOn && isLightningReady && PauseScreen.getEngineState() == 4) {
			blinkOn = !blinkOn;
		}

		g.setColor(0x00ff0000);
		PauseScreen.getInstance().getHudSheet()
				.drawFrame(g, 29, GameAssets.hudX, GameAssets.hudY, 0);
		// The fill is revealed from the bottom. The clip starts fill pixels above the bottom of
		// frame 29, and frame 30 drawn through it shows only that strip. The clip is then reset to
		// the whole screen.
		int clipY = GameAssets.hudY
				+ PauseScreen.getInstance().getHudSheet().getFrameHeight(29)
				- fill;
		if (!blinkOn) {
			g.setClip(GameAssets.hudX, clipY,
					PauseScreen.getInstance().getHudSheet().getFrameHeight(29), fill);
			PauseScreen.getInstance().getHudSheet()
					.drawFrame(g, 30, GameAssets.hudX, GameAssets.hudY, 0);
			g.setClip(0, 0, GameAssets.screenWidth, GameAssets.screenHeight);
			g.setColor(0xff);
		}
		// Progress counter. A 5-point level uses frames 0 to 5, with frame 5 for any count from 5
		// up. Other levels use frames 6 to 16 for counts 0 to 10 and draw nothing above 10.
		if (EnemyWaveManager.levelPoints[GameAssets.levelIndex] == 5) {
			if (PauseScreen.spawnCount == 0) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 0,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(20), -2, 0);
			} else if (PauseScreen.spawnCount == 1) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 1,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(20), -2, 0);
			} else if (PauseScreen.spawnCount == 2) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 2,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(20), -2, 0);
			} else if (PauseScreen.spawnCount == 3) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 3,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(20), -2, 0);
			} else if (PauseScreen.spawnCount == 4) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 4,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(20), -2, 0);
			} else {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 5,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(20), -2, 0);
			}
		} else {
			if (PauseScreen.spawnCount == 0) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 6,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(20), -2, 0);
			} else if (PauseScreen.spawnCount == 1) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 7,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(20), -2, 0);
			} else if (PauseScreen.spawnCount == 2) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 8,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(20), -2, 0);
			} else if (PauseScreen.spawnCount == 3) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 9,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(20), -2, 0);
			} else if (PauseScreen.spawnCount == 4) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 10,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(20), -2, 0);
			}
			if (PauseScreen.spawnCount == 5) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 11,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(20), -2, 0);
			} else if (PauseScreen.spawnCount == 6) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 12,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(20), -2, 0);
			} else if (PauseScreen.spawnCount == 7) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 13,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(20), -2, 0);
			} else if (PauseScreen.spawnCount == 8) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 14,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(20), -2, 0);
			} else if (PauseScreen.spawnCount == 9) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 15,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(20), -2, 0);
			} else if (PauseScreen.spawnCount == 10) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 16,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(20), -2, 0);
			}
		}
		// Lives use frames 17 to 20 for 3 down to 0. Any other value draws no lives frame.
		if (heroLives == 0) {
			PauseScreen.getInstance().getHudSheet().drawFrame(g, 20, 0, 0, 0);
		} else if (heroLives == 1) {
			PauseScreen.getInstance().getHudSheet().drawFrame(g, 19, 0, 0, 0);
		} else if (heroLives == 2) {
			PauseScreen.getInstance().getHudSheet().drawFrame(g, 18, 0, 0, 0);
		} else if (heroLives == 3) {
			PauseScreen.getInstance().getHudSheet().drawFrame(g, 17, 0, 0, 0);
		}
		// The weapon panel shows only during play. Types 6 to 11 use panel frame 31 and types 0,
		// 1, 2, 4 and 5 use frame 36, each with its own icon frame and the ammo count. Types 3 and
		// 12 draw no panel.
		if (PauseScreen.getEngineState() == 1) {
			GameAssets.font.setColorIndex(0);
			if (attackType == 8) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 31,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(30),
						GameAssets.hudY, 0);
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 35,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29)
								+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(36) >> 2)
								- (PauseScreen.getInstance().getHudSheet().getFrameWidth(27) >> 1),
						GameAssets.hudY
								+ (PauseScreen.getInstance().getHudSheet().getFrameHeight(31) >> 1)
								- (PauseScreen.getInstance().getHudSheet().getFrameHeight(35) >> 1), 0);
				GameAssets.font.drawString(g, "" + ammo,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29)
								+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(36) >> 1)
								+ (GameAssets.font.stringWidth("" + ammo) >> 1),
						GameAssets.hudY
								+ (PauseScreen.getInstance().getHudSheet().getFrameHeight(31) >> 1), Graphics.HCENTER | Graphics.BASELINE);
				return;
			}
			if (attackType == 9) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 31,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(30),
						GameAssets.hudY, 0);
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 24,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29)
								+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(36) >> 2)
								- (PauseScreen.getInstance().getHudSheet().getFrameWidth(27) >> 1),
						GameAssets.hudY
								+ (PauseScreen.getInstance().getHudSheet().getFrameHeight(31) >> 1)
								- (PauseScreen.getInstance().getHudSheet().getFrameHeight(35) >> 1), 0);
				GameAssets.font.drawString(g, "" + ammo,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29)
								+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(36) >> 1)
								+ (GameAssets.font.stringWidth("" + ammo) >> 1),
						GameAssets.hudY
								+ (PauseScreen.getInstance().getHudSheet().getFrameHeight(31) >> 1), Graphics.HCENTER | Graphics.BASELINE);
				return;
			}
			if (attackType == 6) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 31,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(30),
						GameAssets.hudY, 0);
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 26,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29)
								+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(36) >> 2)
								- (PauseScreen.getInstance().getHudSheet().getFrameWidth(27) >> 1),
						GameAssets.hudY
								+ (PauseScreen.getInstance().getHudSheet().getFrameHeight(31) >> 1)
								- (PauseScreen.getInstance().getHudSheet().getFrameHeight(35) >> 1), 0);
				GameAssets.font.drawString(g, "" + ammo,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(26)
								+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(36) >> 1)
								+ (GameAssets.font.stringWidth("" + ammo) >> 1),
						GameAssets.hudY
								+ (PauseScreen.getInstance().getHudSheet().getFrameHeight(31) >> 1), Graphics.HCENTER | Graphics.BASELINE);
				return;
			}
			if (attackType == 5) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 36,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29),
						GameAssets.hudY, 0);
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 42,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29)
								+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(36) >> 2)
								- (PauseScreen.getInstance().getHudSheet().getFrameWidth(25) >> 1),
						GameAssets.hudY
								+ (PauseScreen.getInstance().getHudSheet().getFrameHeight(36) >> 1)
								- (PauseScreen.getInstance().getHudSheet().getFrameHeight(25) >> 1), 0);
				GameAssets.font.drawString(g, "" + ammo,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29)
								+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(36) >> 1)
								+ (GameAssets.font.stringWidth("" + ammo) >> 1),
						GameAssets.hudY
								+ (PauseScreen.getInstance().getHudSheet().getFrameHeight(31) >> 1), Graphics.HCENTER | Graphics.BASELINE);
				return;
			}
			if (attackType == 11) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 31,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(30),
						GameAssets.hudY, 0);
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 43,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29)
								+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(36) >> 2)
								- (PauseScreen.getInstance().getHudSheet().getFrameWidth(27) >> 1),
						GameAssets.hudY
								+ (PauseScreen.getInstance().getHudSheet().getFrameHeight(31) >> 1)
								- (PauseScreen.getInstance().getHudSheet().getFrameHeight(35) >> 1), 0);
				GameAssets.font.drawString(g, "" + ammo,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(26)
								+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(36) >> 1)
								+ (GameAssets.font.stringWidth("" + ammo) >> 1),
						GameAssets.hudY
								+ (PauseScreen.getInstance().getHudSheet().getFrameHeight(31) >> 1), Graphics.HCENTER | Graphics.BASELINE);
				return;
			}
			if (attackType == 4) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 36,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29),
						GameAssets.hudY, 0);
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 27,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29)
								+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(36) >> 2)
								- (PauseScreen.getInstance().getHudSheet().getFrameWidth(25) >> 1),
						GameAssets.hudY
								+ (PauseScreen.getInstance().getHudSheet().getFrameHeight(36) >> 1)
								- (PauseScreen.getInstance().getHudSheet().getFrameHeight(25) >> 1), 0);
				GameAssets.font.drawString(g, "" + ammo,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29)
								+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(36) >> 1)
								+ (GameAssets.font.stringWidth("" + ammo) >> 1),
						GameAssets.hudY
								+ (PauseScreen.getInstance().getHudSheet().getFrameHeight(31) >> 1), Graphics.HCENTER | Graphics.BASELINE);
				return;
			}
			if (attackType == 10) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 31,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(30),
						GameAssets.hudY, 0);
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 28,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29)
								+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(36) >> 2)
								- (PauseScreen.getInstance().getHudSheet().getFrameWidth(27) >> 1),
						GameAssets.hudY
								+ (PauseScreen.getInstance().getHudSheet().getFrameHeight(31) >> 1)
								- (PauseScreen.getInstance().getHudSheet().getFrameHeight(35) >> 1), 0);
				GameAssets.font.drawString(g, "" + ammo,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(26)
								+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(36) >> 1)
								+ (GameAssets.font.stringWidth("" + ammo) >> 1),
						GameAssets.hudY
								+ (PauseScreen.getInstance().getHudSheet().getFrameHeight(31) >> 1), Graphics.HCENTER | Graphics.BASELINE);
				return;
			}
			if (attackType == 0) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 36,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29),
						GameAssets.hudY, 0);
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 34,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29)
								+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(36) >> 2)
								- (PauseScreen.getInstance().getHudSheet().getFrameWidth(25) >> 1),
						GameAssets.hudY
								+ (PauseScreen.getInstance().getHudSheet().getFrameHeight(36) >> 1)
								- (PauseScreen.getInstance().getHudSheet().getFrameHeight(25) >> 1), 0);
				GameAssets.font.drawString(g, "" + ammo,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29)
								+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(36) >> 1)
								+ (GameAssets.font.stringWidth("" + ammo) >> 1),
						GameAssets.hudY
								+ (PauseScreen.getInstance().getHudSheet().getFrameHeight(31) >> 1), Graphics.HCENTER | Graphics.BASELINE);
				return;
			}
			if (attackType == 2) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 36,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29),
						GameAssets.hudY, 0);
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 33,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29)
								+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(36) >> 2)
								- (PauseScreen.getInstance().getHudSheet().getFrameWidth(25) >> 1),
						GameAssets.hudY
								+ (PauseScreen.getInstance().getHudSheet().getFrameHeight(36) >> 1)
								- (PauseScreen.getInstance().getHudSheet().getFrameHeight(25) >> 1), 0);
				GameAssets.font.drawString(g, "" + ammo,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29)
								+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(36) >> 1)
								+ (GameAssets.font.stringWidth("" + ammo) >> 1),
						GameAssets.hudY
								+ (PauseScreen.getInstance().getHudSheet().getFrameHeight(31) >> 1), Graphics.HCENTER | Graphics.BASELINE);
				return;
			}
			if (attackType == 1) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 36,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29),
						GameAssets.hudY, 0);
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 25,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29)
								+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(36) >> 2)
								- (PauseScreen.getInstance().getHudSheet().getFrameWidth(25) >> 1),
						GameAssets.hudY
								+ (PauseScreen.getInstance().getHudSheet().getFrameHeight(36) >> 1)
								- (PauseScreen.getInstance().getHudSheet().getFrameHeight(25) >> 1), 0);
				GameAssets.font.drawString(g, "" + ammo,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29)
								+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(36) >> 1)
								+ (GameAssets.font.stringWidth("" + ammo) >> 1),
						GameAssets.hudY
								+ (PauseScreen.getInstance().getHudSheet().getFrameHeight(31) >> 1), Graphics.HCENTER | Graphics.BASELINE);
				return;
			}
			if (attackType == 7) {
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 31,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(30),
						GameAssets.hudY, 0);
				PauseScreen.getInstance().getHudSheet().drawFrame(g, 32,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(29)
								+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(36) >> 2)
								- (PauseScreen.getInstance().getHudSheet().getFrameWidth(27) >> 1),
						GameAssets.hudY
								+ (PauseScreen.getInstance().getHudSheet().getFrameHeight(31) >> 1)
								- (PauseScreen.getInstance().getHudSheet().getFrameHeight(35) >> 1), 0);
				GameAssets.font.drawString(g, "" + ammo,
						PauseScreen.getInstance().getHudSheet().getFrameWidth(26)
								+ (PauseScreen.getInstance().getHudSheet().getFrameWidth(36) >> 1)
								+ (GameAssets.font.stringWidth("" + ammo) >> 1),
						GameAssets.hudY
								+ (PauseScreen.getInstance().getHudSheet().getFrameHeight(31) >> 1), Graphics.HCENTER | Graphics.BASELINE);
			}
		}
	}

	/**
	 * Advances the tutorial on a key release during a pause, then clears all held flags. Each
	 * release moves at most one step: LEFT at hints 0 and 1, RIGHT at hints 2 and 3, UP at hint 4
	 * and FIRE at hint 6. Hint 1 also sets towerUnlocked, hint 3 sets gateUnlocked, and hint 6
	 * sets shieldUnlocked and advancedLevel.
	 */
	public final void onKeyUp(int actionCode) {
		if (PauseScreen.getEngineState() == 4) {
			if (direction == 0 && PauseScreen.getHintIndex() == 0
					&& PauseScreen.scrollUnlocked && actionCode == Canvas.LEFT) {
				PauseScreen.setHintIndex(PauseScreen.getHintIndex() + 1);
			} else if (direction == 0 && PauseScreen.getHintIndex() == 1
					&& actionCode == Canvas.LEFT) {
				PauseScreen.towerUnlocked = true;
				PauseScreen.setHintIndex(PauseScreen.getHintIndex() + 1);
			} else if (direction == 1 && PauseScreen.getHintIndex() == 2
					&& PauseScreen.towerUnlocked && actionCode == Canvas.RIGHT) {
				PauseScreen.setHintIndex(PauseScreen.getHintIndex() + 1);
			} else if (PauseScreen.getHintIndex() == 3 && PauseScreen.towerUnlocked
					&& actionCode == Canvas.RIGHT) {
				PauseScreen.gateUnlocked = true;
				PauseScreen.setHintIndex(PauseScreen.getHintIndex() + 1);
			} else if (PauseScreen.getHintIndex() == 4 && PauseScreen.gateUnlocked
					&& actionCode == Canvas.UP) {
				// The UP release at hint 4 only resumes play. The hint moves to 5 in update once
				// the hero is falling with the arc complete.
				PauseScreen.setEngineState(1);
			} else if (PauseScreen.getHintIndex() == 6 && PauseScreen.trapUnlocked
					&& actionCode == Canvas.FIRE) {
				PauseScreen.shieldUnlocked = true;
				PauseScreen.setHintIndex(PauseScreen.getHintIndex() + 1);
				PauseScreen.getInstance().advancedLevel = true;
				PauseScreen.setEngineState(1);
			}
		}
		PauseScreen.getInstance().setLeftHeld(false);
		PauseScreen.getInstance().setRightHeld(false);
		PauseScreen.getInstance().setJumpHeld(false);
		PauseScreen.getInstance().setFireHeld(false);
	}

	/**
	 * Touch counterpart of onKeyUp: the tutorial flags set on press decide which tutorial step
	 * advances. Held flags are always cleared.
	 */
	public final void onPointerReleased(int x, int y) {
		if (isInvincible) {
			System.out.println("    Hero KILL TRUEd : " + isInvincible);
			System.out.println("   Hero STATE : : " + state);
			System.out.println("  noOfHeroLife : " + heroLives);
		}
		// Same button layout as onPointerPressed, used here to test for the fire button.
		int space = GameAssets.screenWidth
				- GameAssets.buttonImage.getImage().getWidth() * 3 >> 1;
		// Touch replaces the key codes with the flags set on press: hint 0 needs turnedLeft, hint
		// 1 movedLeft, hint 2 turnedRight and hint 3 movedRight. Hint 4 needs jumpTapped plus a
		// release inside the jump area, and hint 6 a release on the fire button.
		if (PauseScreen.getEngineState() == 4) {
			if (direction == 0 && PauseScreen.getHintIndex() == 0
					&& PauseScreen.scrollUnlocked && turnedLeft) {
				PauseScreen.setHintIndex(PauseScreen.getHintIndex() + 1);
			} else if (direction == 0 && PauseScreen.getHintIndex() == 1 && movedLeft) {
				PauseScreen.towerUnlocked = true;
				PauseScreen.setHintIndex(PauseScreen.getHintIndex() + 1);
			} else if (direction == 1 && PauseScreen.getHintIndex() == 2
					&& PauseScreen.towerUnlocked && turnedRight) {
				PauseScreen.setHintIndex(PauseScreen.getHintIndex() + 1);
			} else if (PauseScreen.getHintIndex() == 3 && PauseScreen.towerUnlocked
					&& movedRight) {
				PauseScreen.gateUnlocked = true;
				PauseScreen.setHintIndex(PauseScreen.getHintIndex() + 1);
			} else if (PauseScreen.getHintIndex() == 4 && PauseScreen.gateUnlocked
					&& jumpTapped
					&& CollisionUtil.pointInRect(0,
							GameAssets.bottomBar.getImage().getHeight(),
							GameAssets.screenWidth,
							GameAssets.screenHeight
									- ((GameAssets.buttonImage.getImage().getHeight() << 1)
									+ GameAssets.bottomBar.getImage().getHeight()), x, y)) {
				PauseScreen.setEngineState(1);
			} else if (PauseScreen.getHintIndex() == 6 && PauseScreen.trapUnlocked
					&& CollisionUtil.pointInRect(
							(GameAssets.buttonImage.getImage().getWidth() << 1) + (space << 1),
							GameAssets.screenHeight
									- (GameAssets.buttonImage.getImage().getHeight() << 1),
							GameAssets.buttonImage.getImage().getWidth(),
							GameAssets.buttonImage.getImage().getHeight() << 1, x, y)) {
				PauseScreen.shieldUnlocked = true;
				PauseScreen.setHintIndex(PauseScreen.getHintIndex() + 1);
				PauseScreen.getInstance().advancedLevel = true;
				PauseScreen.setEngineState(1);
			}
		}
		PauseScreen.getInstance().setLeftHeld(false);
		PauseScreen.getInstance().setRightHeld(false);
		PauseScreen.getInstance().setJumpHeld(false);
		PauseScreen.getInstance().setFireHeld(false);
	}

	public final int getState() {
		return state;
	}

}

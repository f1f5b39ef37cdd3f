package app.ui;

import callback.TickListener;
import com.garlevel.Box.GameAssets;
import com.garlevel.Box.GameContext;
import com.garlevel.Box.Hero;
import com.garlevel.Box.Utility.CollisionUtil;

import javax.microedition.lcdui.Graphics;

/**
 * Base for screens with bottom soft-key labels. Subclasses supply paint and update. A right label
 * of "Pause" is shown as a pause button instead of text.
 */
public abstract class SoftKeyScreen {
	// Left soft-key label rendered at the bottom-left
	private String leftLabel;
	
	// Right soft-key label rendered at the bottom-right
	private String rightLabel;
	
	// Observer notified when a soft key is triggered
	public TickListener listener;
	
	// True after the pause key was pressed, until the pressed pause button has been drawn once
	private boolean pausePressed = false;

	/**
	 * Screen that keeps the soft-key labels.
	 * 
	 * @param scene  unused screen host
	 * @param leftLabel  left soft-key label
	 * @param rightLabel  right soft-key label
	 * @param extraLabel  unused label
	 */
	public SoftKeyScreen(GameContext scene, String leftLabel, String rightLabel, String extraLabel) {
		this.leftLabel = leftLabel;
		this.rightLabel = rightLabel;
	}

	/**
	 * Sets up the soft-key label position below the content.
	 */
	public void layout() {
		GameAssets.softKeyX = 1;
		if (this.rightLabel != null) {
			GameAssets.font.stringWidth(this.rightLabel);
		}
		// Labels sit one font height plus 2 pixels above the bottom edge. At height 320 with a
		// 16-pixel font, softKeyY is 302.
		GameAssets.softKeyY = GameAssets.screenHeight - (GameAssets.font.getHeight() + 2);
	}

	/**
	 * Rendered content.
	 * 
	 * @param scene  the drawing surface
	 */
	protected abstract void paint(Graphics scene);

	/**
	 * Key handling of the content.
	 * 
	 * @param gameAction  the game action of the pressed key
	 */
	protected abstract void update(int gameAction);

	/**
	 * Paints the content plus the left/right soft-key labels and pause button.
	 * 
	 * @param scene  the drawing surface
	 */
	public final void render(Graphics scene) {
		GameAssets.font.setColorIndex(1);
		// Content is painted first so the labels and pause button draw on top of it.
		this.paint(scene);
		if (GameContext.getInstance().activeMenu.getId() == 29) {
			GameAssets.font.setColorIndex(1);
		} else {
			GameAssets.font.setColorIndex(0);
		}

		GameAssets.font.setColorIndex(1);
		
		if (this.leftLabel != null) {
			GameAssets.font.drawString(scene, this.leftLabel, GameAssets.softKeyX, GameAssets.softKeyY, Graphics.TOP | Graphics.LEFT);
		}

		if (this.rightLabel != null && !CollisionUtil.textEquals(this.rightLabel, "Pause")
				&& this.rightLabel != null) {
			// The text ends 2 pixels from the right edge.
			GameAssets.font.drawString(scene, this.rightLabel, GameAssets.screenWidth - 2, GameAssets.softKeyY, Graphics.TOP | Graphics.RIGHT);
		}
		
		// The pause button is hidden when no lives remain, and also on the last life while the
		// hero is in its hurt state.
		if (this.rightLabel != null && CollisionUtil.textEquals(this.rightLabel, "Pause")) {
			if (Hero.heroLives == 0) {
				return;
			}

			if (Hero.heroLives > 1 || Hero.getInstance().getState() != Hero.getInstance().stateHurt) {
				if (!this.pausePressed) {
					// With touch the button sits in the top-right corner, 2 pixels down. Otherwise
					// it sits in the bottom-right corner.
					if (GameContext.isTouch) {
						scene.drawImage(GameAssets.pauseButton.getImage(),
								GameAssets.screenWidth - GameAssets.pauseButton.getImage().getWidth(), 2, 0);
						// The icon is centered in the button. Minus binds tighter than >>, so a
						// 40-pixel button and a 20-pixel icon give an offset of 10.
						scene.drawImage(GameAssets.pauseIcon.getImage(),
								GameAssets.screenWidth - GameAssets.pauseButton.getImage().getWidth()
										+ (GameAssets.pauseButton.getImage().getWidth()
												- GameAssets.pauseIcon.getImage().getWidth() >> 1), 2
										+ (GameAssets.pauseButton.getImage().getHeight()
												- GameAssets.pauseIcon.getImage().getHeight() >> 1),
								0);
					} else {
						scene.drawImage(GameAssets.pauseButton.getImage(),
								GameAssets.screenWidth - GameAssets.pauseButton.getImage().getWidth(),
								GameAssets.screenHeight - GameAssets.pauseButton.getImage().getHeight(), 0);
						scene.drawImage(GameAssets.pauseIcon.getImage(),
								GameAssets.screenWidth - GameAssets.pauseButton.getImage().getWidth()
										+ (GameAssets.pauseButton.getImage().getWidth()
												- GameAssets.pauseIcon.getImage().getWidth() >> 1),
								GameAssets.screenHeight - GameAssets.pauseButton.getImage().getHeight()
										+ (GameAssets.pauseButton.getImage().getHeight()
												- GameAssets.pauseIcon.getImage().getHeight() >> 1),
								0);
					}
				} else {
					if (GameContext.isTouch) {
						scene.drawImage(GameAssets.pauseButtonPressed.getImage(),
								GameAssets.screenWidth - GameAssets.pauseButton.getImage().getWidth(), 2, 0);
						scene.drawImage(GameAssets.pauseIcon.getImage(),
								GameAssets.screenWidth - GameAssets.pauseButton.getImage().getWidth()
										+ (GameAssets.pauseButton.getImage().getWidth()
												- GameAssets.pauseIcon.getImage().getWidth() >> 1), 2
										+ (GameAssets.pauseButton.getImage().getHeight()
												- GameAssets.pauseIcon.getImage().getHeight() >> 1),
								0);
					} else {
						scene.drawImage(GameAssets.pauseButtonPressed.getImage(),
								GameAssets.screenWidth - GameAssets.pauseButton.getImage().getWidth(),
								GameAssets.screenHeight - GameAssets.pauseButton.getImage().getHeight(), 0);
						scene.drawImage(GameAssets.pauseIcon.getImage(),
								GameAssets.screenWidth - GameAssets.pauseButton.getImage().getWidth()
										+ (GameAssets.pauseButton.getImage().getWidth()
												- GameAssets.pauseIcon.getImage().getWidth() >> 1),
								GameAssets.screenHeight - GameAssets.pauseButton.getImage().getHeight()
										+ (GameAssets.pauseButton.getImage().getHeight()
												- GameAssets.pauseIcon.getImage().getHeight() >> 1),
								0);
					}

					// The pressed image is shown for a single frame, then the normal button
					// returns.
					this.pausePressed = false;
				}
			}
		}
	}

	/**
	 * Routes a key press to the matching soft-key listener, then to the content.
	 * 
	 * @param keyCode  the key being pressed
	 * @param gameAction  its game action, passed on to the content
	 */
	public final void keyPressed(int keyCode, int gameAction) {
		if (this.listener != null) {
			// The left soft key reports 0 and the right reports 1. update still runs afterwards
			// for every key.
			if (this.leftLabel != null && CollisionUtil.isLeftSoftKey(keyCode)) {
				this.listener.onTick(0);
			} else if (this.rightLabel != null && CollisionUtil.isRightSoftKey(keyCode)) {
				if (CollisionUtil.textEquals(this.rightLabel, "Pause")) {
					// Set before the listener runs so the next render shows the pressed button.
					this.pausePressed = true;
				}
				this.listener.onTick(1);
			}
		}
		this.update(gameAction);
	}

	/**
	 * Routes a touch press to the matching soft-key label.
	 * 
	 * @param px  the touched x
	 * @param py  the touched y
	 * @return true if a soft key claimed the touch
	 */
	public boolean pointerPressed(int px, int py) {
		// The left hit zone starts twice the pause icon height above the bottom of the screen.
		if (this.leftLabel != null
				&& CollisionUtil.pointInRect(
						GameAssets.softKeyX,
						GameAssets.screenHeight - (GameAssets.pauseIcon.getImage().getHeight() << 1),
						GameAssets.softKeyX + GameAssets.font.stringWidth(this.leftLabel),
						GameAssets.pauseIcon.getImage().getHeight() << 1, px, py) && this.listener != null) {
			this.listener.onTick(0);
			return true;
		}
		if (GameContext.isTouch) {
			GameContext.getInstance();
			// In state 10 the right hit zone is at the top of the screen, matching the touch pause
			// button. In other states it is at the bottom.
			if (GameContext.getState() == 10) {
				if (this.rightLabel != null
						&& CollisionUtil.pointInRect(GameAssets.screenWidth - GameAssets.font.stringWidth(this.rightLabel), 0,
								GameAssets.font.stringWidth(this.rightLabel),
								GameAssets.pauseIcon.getImage().getHeight() << 1, px, py)) {
					if (CollisionUtil.textEquals(this.rightLabel, "Pause")) {
						System.out.println("in pause==");
						// The pressed flag is set even when no listener is attached, and the touch
						// is then not claimed.
						this.pausePressed = true;
					}
					if (this.listener != null) {
						this.listener.onTick(1);
						return true;
					}
				}
			} else if (this.rightLabel != null
					&& CollisionUtil.pointInRect(GameAssets.screenWidth - GameAssets.font.stringWidth(this.rightLabel),
							GameAssets.screenHeight - GameAssets.pauseIcon.getImage().getHeight(),
							GameAssets.font.stringWidth(this.rightLabel), GameAssets.pauseIcon.getImage().getHeight() << 1,
							px, py) && this.listener != null) {
				this.listener.onTick(1);
				return true;
			}
		} else if (this.rightLabel != null
				&& CollisionUtil.pointInRect(GameAssets.screenWidth - GameAssets.font.stringWidth(this.rightLabel),
						GameAssets.screenHeight - GameAssets.pauseIcon.getImage().getHeight(),
						GameAssets.font.stringWidth(this.rightLabel), GameAssets.pauseIcon.getImage().getHeight() << 1,
						px, py) && this.listener != null) {
			this.listener.onTick(1);
			return true;
		}
		return false;
	}
}

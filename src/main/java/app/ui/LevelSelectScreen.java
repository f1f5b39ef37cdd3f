/*
 * Shows a paged grid of 30 levels, nine per page in rows of three, on a panel centred on the
 * screen. load() must run before painting or touch handling: it loads the images, reads the
 * unlocked level from the record store and computes the shared layout values top, panelHeight and
 * rowGap. paint, pointerPressed and pointerReleased each rebuild the same tile geometry from these
 * values, so a layout change has to be made in all three. Keys (update), touch and soft-key ticks
 * (onTick) all move the shared selected index. selectLevel starts a level only if it is unlocked.
 */
package app.ui;

import callback.TickListener;
import com.garlevel.Box.GameAssets;
import com.garlevel.Box.GameContext;
import com.garlevel.Box.Hero;
import com.garlevel.Box.Utility.CollisionUtil;

import javax.microedition.lcdui.Graphics;

public final class LevelSelectScreen extends SoftKeyScreen implements TickListener {
	/**
	 * Horizontal pixels between tiles. A row is 3 * iconWidth + 2 * gap wide and is centred
	 * horizontally.
	 */
	public static int gap;
	private int page;
	private int panelHeight;
	public static int padding;
	/**
	 * The number of playable levels, counted from 1. Level indices below it are unlocked. It is
	 * static, so saveUnlockedLevel can raise it without an instance.
	 */
	private static int unlockedLevel;
	private int levelCount;
	private int scrollY;
	private int maxPage;
	private int pageSize;
	/**
	 * A 0-based level index across all pages, not a position within the current page.
	 */
	private int selected;
	private static int top;
	private String title;
	private static int percent;
	private int rowGap;
	/**
	 * The number of bright stars drawn for each level index, on top of three dim ones. There is
	 * one entry per level.
	 */
	public static int[] stars;

	public LevelSelectScreen(GameContext host, String leftLabel, String rightLabel, String title) {
		super(host, leftLabel, rightLabel, title);
		page = 0;
		selected = 0;
		levelCount = 30;
		pageSize = 9;
		// 30 / 9 = 3, so pages run from 0 to 3. The last page holds only levels 27 to 29, one row.
		maxPage = levelCount / pageSize;
		this.title = title;
		this.listener = this;
	}

	public final int getSelected() {
		return selected;
	}

	public static void saveUnlockedLevel(int level) {
		try {
			// The level only advances when the finished level is the newest unlocked one, so
			// replaying an older level stores nothing. Example: with unlockedLevel 5,
			// saveUnlockedLevel(5) sets it to 6 and writes the text "6"; saveUnlockedLevel(3)
			// changes nothing.
			if (level == unlockedLevel) {
				unlockedLevel = level + 1;
				CollisionUtil.saveBytes(GameContext.recordName, Integer.toString(unlockedLevel).getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void load() {
		GameAssets.arrowRight.loadScaled();
		GameAssets.arrowLeft.loadScaled();
		GameAssets.iconBgInactive.loadScaled();
		GameAssets.starBright.loadScaled();
		GameAssets.starDim.loadScaled();
		GameAssets.closeImage.loadScaled();
		GameAssets.iconBgActive.loadScaled();
		GameAssets.selectionImage.loadScaled();
		byte[] buffer;
		// The record holds the unlocked level as decimal text, and a missing record means only
		// level 1 is open. Bytes that do not parse as an integer make Integer.parseInt throw out
		// of load.
		if ((buffer = CollisionUtil.loadBytes(GameContext.recordName)) != null) {
			unlockedLevel = Integer.parseInt(new String(buffer));
		} else {
			unlockedLevel = 1;
		}

		// Splits the spare height inside a tile into thirds; the stars are drawn at 2 * rowGap.
		// Example: a tile 60 high, a font 12 high and stars 15 high give rowGap 11, so the stars
		// sit 22 px below the tile top.
		rowGap = (GameAssets.iconBgInactive.getImage().getHeight()
				- (GameAssets.font.getHeight() + GameAssets.starBright.getImage().getHeight())) / 3;
		// Because the shift binds looser than the subtraction, this halves the leftover height,
		// which centres the title and three rows. Example: screen 320, tile 60, padding 8 and font
		// 12 give (320 - 208) >> 1 = 56.
		top = Math.abs(GameAssets.screenHeight
				- (GameAssets.iconBgActive.getImage().getHeight() * 3 + (padding << 1) + GameAssets.font.getHeight()) >> 1);
		// The panel is four and a half tile heights tall; a tile 60 high gives 270.
		panelHeight = (GameAssets.iconBgActive.getImage().getHeight() << 2) + (GameAssets.iconBgActive.getImage().getHeight() >> 1);
		percent = CollisionUtil.scaleValue(percent, 100 * (GameAssets.screenHeight - GameAssets.screenHeight) / GameAssets.screenHeight);
		// The screen opens on the newest unlocked level. Example: with unlockedLevel 12, page = 11
		// / 9 = 1 and selected = 11.
		page = (unlockedLevel - 1) / pageSize;
		selected = unlockedLevel - 1;
	}

	private static void unloadImages() {
		GameAssets.arrowRight.unload();
		GameAssets.arrowLeft.unload();
		GameAssets.iconBgInactive.unload();
		GameAssets.closeImage.unload();
		GameAssets.starBright.unload();
		GameAssets.starDim.unload();
		GameAssets.iconBgActive.unload();
		GameAssets.selectionImage.unload();
	}

	protected final void paint(Graphics graphics) {
		graphics.drawImage(GameAssets.menuImage.getImage(), 0, 0, 0);
		graphics.setColor(8704);
		graphics.fillRect(0, top, GameAssets.screenWidth, panelHeight);
		graphics.setColor(15460692);
		graphics.drawRect(0, top, GameAssets.screenWidth - 1, panelHeight);
		int rowY = scrollY = top;
		// The gap between tile rows, taken from what is left of the panel. Example: 270 - 12 - 24
		// - 180 = 54, which halves to 27.
		int verticalSpacing = (panelHeight - GameAssets.font.getHeight() - padding * 3
				- GameAssets.iconBgInactive.getImage().getHeight() * 3) / 2;
		int rowWidth = GameAssets.iconBgActive.getImage().getWidth() * 3 + 2 * gap;
		int initialX = GameAssets.screenWidth - rowWidth >> 1;
		int itemX = initialX;
		int startIndex = page * pageSize;
		int endIndex = startIndex + pageSize;
		int levelIndex;
		int tileCount;
		// The last page is cut short: page 3 gives indices 27 to 36, clamped to 27 to 29.
		if (endIndex > levelCount) {
			endIndex = levelCount;
		}

		// A selection off the page shown moves to its nearest tile on it.
		if (selected < startIndex) {
			selected = startIndex;
		}

		if (selected >= endIndex) {
			selected = endIndex - 1;
		}

		if (page <= maxPage) {
			// The right arrow shows only while later levels exist. It is centred in the margin
			// right of the tile row, whose width is initialX.
			if (endIndex < levelCount) {
				graphics.drawImage(GameAssets.arrowRight.getImage(),
						GameAssets.screenWidth - initialX + (initialX - GameAssets.arrowRight.getImage().getWidth() >> 1),
						rowY + (panelHeight - GameAssets.arrowRight.getImage().getHeight() >> 1), 0);
			}

			// The same arrow image, mirrored, points back.
			if (page > 0) {
				graphics.drawRegion(GameAssets.arrowRight.getImage(), 0, 0, GameAssets.arrowRight.getImage().getWidth(),
						GameAssets.arrowRight.getImage().getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_MIRROR,
						initialX - GameAssets.arrowRight.getImage().getWidth() >> 1,
						rowY + (panelHeight - GameAssets.arrowRight.getImage().getHeight() >> 1), 0);
			}

			GameAssets.font.setColorIndex(1);
			GameAssets.font.drawString(graphics, title, GameAssets.screenWidth >> 1, rowY, Graphics.TOP | Graphics.HCENTER);
			// Tile rows start below the title, after two paddings and one font height.
			rowY += (padding << 1) + GameAssets.font.getHeight();
			tileCount = 0;

			for (levelIndex = startIndex; levelIndex < endIndex; ++levelIndex) {
				// Centres three star images, with 1 px between them, within the tile width.
				int starsXOffset = GameAssets.iconBgActive.getImage().getWidth() - (GameAssets.starDim.getImage().getWidth() * 3 + 3) >> 1;
				int starsY = rowY + (rowGap << 1);
				// A locked tile uses the inactive background, centred in the slot of an active
				// tile's width.
				if (levelIndex > unlockedLevel - 1) {
					graphics.drawImage(GameAssets.iconBgInactive.getImage(), itemX + (GameAssets.iconBgActive.getImage().getWidth()
							- GameAssets.iconBgInactive.getImage().getWidth() >> 1), rowY, Graphics.TOP | Graphics.LEFT);
				} else {
					graphics.drawImage(GameAssets.iconBgActive.getImage(), itemX, rowY, Graphics.TOP | Graphics.LEFT);
				}

				int star;
				if (levelIndex < unlockedLevel) {
					for (star = 0; star < 3; ++star) {
						graphics.drawImage(GameAssets.starDim.getImage(), itemX + starsXOffset
								+ (GameAssets.starDim.getImage().getWidth() * star + star), starsY, 0);
					}

					// Bright stars are drawn over the first stars[levelIndex] dim ones, so the
					// count shows as lit stars out of three.
					for (star = 0; star < stars[levelIndex]; ++star) {
						graphics.drawImage(GameAssets.starBright.getImage(), itemX + starsXOffset
								+ (GameAssets.starBright.getImage().getWidth() * star + star), starsY, 0);
					}

					GameAssets.font.setColorIndex(0);
					// Shows the level number counted from 1, centred horizontally and starting at
					// the tile's mid-height.
					GameAssets.font.drawString(graphics, (new StringBuffer()).append("").append(levelIndex + 1).toString(),
							itemX + Math.abs(GameAssets.iconBgActive.getImage().getWidth()
									- GameAssets.font.stringWidth((new StringBuffer()).append("").append(levelIndex + 1).toString()) >> 1),
							rowY + (GameAssets.iconBgInactive.getImage().getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
					// The selected tile gets selectionImage when it is unlocked and closeImage
					// when it is locked.
					if (levelIndex == selected) {
						graphics.drawImage(GameAssets.selectionImage.getImage(), itemX - (GameAssets.closeImage.getImage().getWidth()
								- GameAssets.closeImage.getImage().getWidth() >> 1),
								rowY - (GameAssets.iconBgInactive.getImage().getHeight()
								- GameAssets.iconBgInactive.getImage().getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
					}
				} else if (levelIndex == selected) {
					graphics.drawImage(GameAssets.closeImage.getImage(), itemX + (GameAssets.iconBgActive.getImage().getWidth()
							- GameAssets.iconBgInactive.getImage().getWidth() >> 1),
							rowY - (GameAssets.iconBgInactive.getImage().getHeight() - GameAssets.iconBgInactive.getImage().getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
				}

				itemX += GameAssets.iconBgActive.getImage().getWidth() + gap;
				++tileCount;
				// After every third tile, drawing moves down one row and back to the left edge.
				if (tileCount % 3 == 0) {
					rowY += GameAssets.iconBgInactive.getImage().getHeight() + verticalSpacing;
				}

				if (tileCount % 3 == 0) {
					itemX = initialX;
				}
			}

		}
	}

	/**
	 * Returns false when the superclass handles the press; otherwise it handles page arrows and
	 * highlights a tile, and returns true. A press only changes the selection; pointerReleased
	 * starts the level.
	 */
	public final boolean pointerPressed(int x, int y) {
		if (super.pointerPressed(x, y)) {
			return false;
		} else {
			int gapYOffset = scrollY = top;
			int firstItemIndex = page * pageSize;
			int lastItemIndex = firstItemIndex + pageSize;
			if (lastItemIndex > levelCount) {
				lastItemIndex = levelCount;
			}

			int verticalSpacing = gapYOffset + ((padding << 1) + GameAssets.font.getHeight());
			int rowSpacing = verticalSpacing;
			verticalSpacing = (panelHeight - GameAssets.font.getHeight() - padding * 3
					- GameAssets.iconBgInactive.getImage().getHeight() * 3) / 2;
			gapYOffset = GameAssets.iconBgActive.getImage().getWidth() * 3;
			int gapXOffset;
			// The same centred row start as initialX in paint; gapYOffset here briefly holds the
			// three tile widths.
			int xPos = gapXOffset = GameAssets.screenWidth - (gapYOffset + 2 * gap) >> 1;
			int count = 0;
			// the page arrows get a touch area twice their image size
			if (lastItemIndex < levelCount
					&& CollisionUtil.pointInRect(
							GameAssets.screenWidth - gapXOffset + (gapXOffset - GameAssets.arrowRight.getImage().getWidth() >> 1)
									- (GameAssets.arrowRight.getImage().getWidth() >> 1),
							top + (panelHeight - GameAssets.arrowRight.getImage().getHeight() >> 1)
									- (GameAssets.arrowRight.getImage().getHeight() >> 1),
							GameAssets.arrowRight.getImage().getWidth() << 1,
							GameAssets.arrowRight.getImage().getHeight() << 1, x, y)) {
				// The page may change here, but the tile loop below still tests the bounds of the
				// page that was showing when the press began.
				++page;
			}

			if (page > 0
					&& CollisionUtil.pointInRect(
							(gapXOffset - GameAssets.arrowRight.getImage().getWidth() >> 1) - (GameAssets.arrowRight.getImage().getWidth() >> 1),
							top + (panelHeight - GameAssets.arrowRight.getImage().getHeight() >> 1)
									- (GameAssets.arrowRight.getImage().getHeight() >> 1),
							GameAssets.arrowRight.getImage().getWidth() << 1, GameAssets.arrowRight.getImage().getHeight() << 1, x, y)) {
				--page;
			}

			// The first tile whose rectangle holds the point becomes selected, even if it is
			// locked.
			for (int levelIndex = firstItemIndex; levelIndex < lastItemIndex; ++levelIndex) {
				if (CollisionUtil.pointInRect(xPos, rowSpacing, GameAssets.iconBgActive.getImage().getWidth(),
						GameAssets.iconBgActive.getImage().getHeight(), x, y)) {
					selected = levelIndex;
					break;
				}

				xPos += GameAssets.iconBgActive.getImage().getWidth() + gap;
				++count;
				if (count % 3 == 0) {
					rowSpacing += GameAssets.iconBgActive.getImage().getHeight() + verticalSpacing;
				}

				if (count % 3 == 0) {
					xPos = gapXOffset;
				}
			}

			return true;
		}
	}

	/**
	 * Rebuilds the tile layout used by paint. A release over a tile selects it and asks
	 * selectLevel to start it, which only happens for unlocked levels.
	 */
	public final void pointerReleased(int x, int y) {
		int startingItemYPosition = scrollY = top;
		int startIndex = page * pageSize;
		int endIndex = startIndex + pageSize;
		if (endIndex > levelCount) {
			endIndex = levelCount;
		}

		int verticalSpacing = startingItemYPosition + ((padding << 1) + GameAssets.font.getHeight());
		int itemYPosition = verticalSpacing;
		verticalSpacing = (panelHeight - GameAssets.font.getHeight() - padding * 3
				- GameAssets.iconBgInactive.getImage().getHeight() * 3) / 2;
		startingItemYPosition = GameAssets.iconBgActive.getImage().getWidth() * 3;
		int startingItemXPosition;
		int itemXPosition = startingItemXPosition = GameAssets.screenWidth - (startingItemYPosition + 2 * gap) >> 1;
		int itemsOnRow = 0;

		for (int entryIndex = startIndex; entryIndex < endIndex; ++entryIndex) {
			if (CollisionUtil.pointInRect(itemXPosition, itemYPosition, GameAssets.iconBgActive.getImage().getWidth(),
					GameAssets.iconBgActive.getImage().getHeight(), x, y)) {
				selected = entryIndex;
				selectLevel();
				return;
			}

			itemXPosition += GameAssets.iconBgActive.getImage().getWidth() + gap;
			++itemsOnRow;
			if (itemsOnRow % 3 == 0) {
				itemYPosition += GameAssets.iconBgActive.getImage().getHeight() + verticalSpacing;
			}

			if (itemsOnRow % 3 == 0) {
				itemXPosition = startingItemXPosition;
			}
		}

	}

	/**
	 * Code 0 frees this screen's images and switches the context to state 4. Code 1 starts the
	 * selected level when it is unlocked.
	 */
	public final void onTick(int eventCode) {
		if (eventCode == 0) {
			unloadImages();
			GameContext.getInstance();
			GameContext.getInstance().setState(4);
		} else if (eventCode == 1 && selected < unlockedLevel) {
			selectLevel();
		}

	}

	/**
	 * The images are freed before the state change, so load() must run again before this screen is
	 * shown.
	 */
	private void selectLevel() {
		if (selected < unlockedLevel) {
			unloadImages();
			GameAssets.levelIndex = selected;
			// Progress receives the 0-based index, which Progress.advanceAndSave later uses to
			// unlock the next level.
			GameContext.getInstance().progress.setValue(selected);
			GameContext.getInstance().setState(9);
			GameAssets.levelTimer = 0;
			GameAssets.levelIndex = selected;
			Hero.getInstance().loadPowers(selected);
		}
	}

	protected final void update(int input) {
		// Rows and columns count across all levels, three per row, so page p holds rows 3p to 3p +
		// 2.
		int currentRow = selected / 3;
		int currentColumn = selected % 3;
		if (CollisionUtil.isUp(input)) {
			// Up moves only within the current page. Example: on page 1, selected 13 (row 4) moves
			// to 10, while selected 9 (row 3) stays.
			if (currentRow > 3 * (page - 1) + 3 && currentRow < 3 * page + 3) {
				--currentRow;
			}

			selected = currentRow * 3 + currentColumn;
		} else if (CollisionUtil.isDown(input)) {
			// Down stays inside the page and its levels. Example: selected 11 moves to row 4,
			// selected 14; on the last page, which holds one row, it stays.
			if (currentRow < 3 * page + 3 - 1 && currentRow > 3 * (page - 1) + 3 - 1
					&& (currentRow + 1) * 3 < levelCount) {
				++currentRow;
			}

			selected = currentRow * 3 + currentColumn;
		} else if (CollisionUtil.isLeft(input)) {
			// Left from column 0 wraps to the last tile of the previous page. Example: selected 9
			// becomes page 0, row 2, column 2, which is 8. From level 0 the page becomes -1 and is
			// clamped back to level 0.
			if (currentColumn > -1) {
				--currentColumn;
			}

			if (currentColumn == -1) {
				--page;
				currentColumn = 2;
				currentRow = page * 3 + 3 - 1;
			}

			if (page == -1) {
				page = 0;
				currentRow = 0;
				currentColumn = 0;
			}

			selected = currentRow * 3 + currentColumn;
		} else if (CollisionUtil.isRight(input)) {
			// Right from column 2 of any row jumps to the first tile of the next page, not to the
			// next row. Example: selected 2 and selected 8 both go to page 1, selected 9.
			if (currentColumn < 3) {
				++currentColumn;
			}

			if (currentColumn == 3) {
				++page;
				currentColumn = 0;
				currentRow = page * 3;
			}

			// Past the last page, the selection clamps to its first tile: page 3, selected 27.
			if (page == maxPage + 1) {
				page = maxPage;
				currentColumn = 0;
				currentRow = page * 3;
			}

			selected = currentRow * 3 + currentColumn;
		} else if (CollisionUtil.isFire(input)) {
			selectLevel();
		}

	}

	static {
		// stars has one zero for each of the 30 levels, matching levelCount.
		gap = 15;
		padding = 8;
		unlockedLevel = 1;
		percent = 5;
		top = 0;
		stars = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	}
}

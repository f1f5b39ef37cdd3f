/*
 * Slides a host in from outside an edge of its parent (type 1) or of the Config screen, back to
 * where it rested. init calls the base init first so the resting position is captured, computes a
 * per-step offset, then parks the host at the entry edge. Each step moves the host toward that
 * position. Once the next move would reach or pass it, step calls setFinished(true). Because this
 * is not a timed mover, that restores the exact start x, y and frame and sends event 5.
 */
package motion;

import action.Config;
import app.action.MenuDisplay;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class SlideMover extends MoverBase {
	private int     mode;
	private int     divisor;
	private int     relative;
	private int     type;
	private int     delay;
	private int     offset;
	private int     waitCounter;
	private boolean restart;
	private int     extra;
	private int     targetX;
	private int     targetY;

	public SlideMover() {
		this.divisor = 5;
	}

	@Override
	public final void init() {
		super.init();
		// Type 1 measures against the parent's size and the host's local coordinates. Any other
		// type measures against the menu's size and absolute coordinates.
		if (this.type == 1 && this.host.getParent() != null) {
			this.targetX = this.host.getParent().getWidth();
			this.targetY = this.host.getParent().getHeight();
			final int startX = this.host.getX();
			final int startY = this.host.getY();
			// Relative 0 covers the distance in divisor steps: parent width 240, start x 40 and
			// divisor 5 give (240-40)/5 = 40 per step. Otherwise the divisor itself is the step. A
			// zero divisor with relative 0 throws ArithmeticException.
			if (this.relative == 0) {
				switch (this.mode) {
				case 0:
					this.offset = (this.targetX - startX) / this.divisor;
					break;
				case 1:
					this.offset = (startX + this.host.getWidth()) / this.divisor;
					break;
				case 2:
					this.offset = (this.targetY - startY) / this.divisor;
					break;
				case 3:
					this.offset = (startY + this.host.getHeight()) / this.divisor;
					break;
				}
			} else {
				this.offset = this.divisor;
			}
			// Move the host to its entry edge before sliding back in.
			switch (this.mode) {
			case 0:
				this.host.setX(this.targetX - MenuDisplay.getOriginX(this.host));
				break;
			case 1:
				this.host.setX(-this.host.getWidth() - MenuDisplay.getOriginX(this.host));
				break;
			case 2:
				this.host.setY(this.targetY - MenuDisplay.getOriginY(this.host));
				break;
			case 3:
				this.host.setY(-this.host.getHeight() - MenuDisplay.getOriginY(this.host));
				break;
			}
		} else {
			this.targetX = Config.width;
			this.targetY = Config.height;
			// Absolute coordinates are used for the distance, while the host is still positioned
			// through its local x and y below.
			final int coordX = MenuDisplay.getAbsoluteX(this.host);
			final int coordY = MenuDisplay.getAbsoluteY(this.host);
			if (this.relative == 0) {
				switch (this.mode) {
				case 0:
					this.offset = (this.targetX - coordX) / this.divisor;
					break;
				case 1:
					this.offset = (coordX + this.host.getWidth()) / this.divisor;
					break;
				case 2:
					this.offset = (this.targetY - coordY) / this.divisor;
					break;
				case 3:
					this.offset = (coordY + this.host.getHeight()) / this.divisor;
					break;
				}
			} else {
				this.offset = this.divisor;
			}
			switch (this.mode) {
			case 0:
				this.host.setX(this.targetX - MenuDisplay.getOriginX(this.host));
				break;
			case 1:
				this.host.setX(-this.host.getWidth() - MenuDisplay.getOriginX(this.host));
				break;
			case 2:
				this.host.setY(this.targetY - MenuDisplay.getOriginY(this.host));
				break;
			case 3:
				this.host.setY(-this.host.getHeight() - MenuDisplay.getOriginY(this.host));
				break;
			}
		}
		// The delay is set after parking, so the host waits at the entry edge before it starts
		// moving.
		this.waitCounter = this.delay;
		// Frame 0 is set after super.init captured the frame, so the restore at finish brings back
		// the original frame.
		if (this.restart) {
			this.host.setFrame(0);
		}
	}

	@Override
	public final void step() {
		if (this.waitCounter > 0) {
			--this.waitCounter;
			return;
		}
		if (this.restart) {
			this.host.setFrame(this.host.getFrame() + this.extra);
		}
		switch (this.mode) {
		case 0: {
			final int currentX = this.host.getX();
			// Mode 0 enters from targetX toward smaller x. If getOriginX is 0, offset 40 moves the
			// host from 240 to 200, 160, 120 and 80, then it finishes because 40 is not greater
			// than 40.
			final int nextX = currentX - this.offset;
			if (this.type == 1) {
				if (nextX > this.startX) {
					this.host.setX(nextX);
				} else {
					// The final step is not applied; the restore inside setFinished places the
					// host exactly at its start.
					this.setFinished(true);
				}
			} else {
				final int actualX = MenuDisplay.getAbsoluteX(this.host);
				// Other types compare the absolute position with startCoordX but move the local x.
				if (actualX - this.offset > this.startCoordX) {
					this.host.setX(nextX);
				} else {
					this.setFinished(true);
				}
			}
			break;
		}
		case 1: {
			final int currentX = this.host.getX();
			final int nextX = currentX + this.offset;
			if (this.type == 1) {
				if (nextX < this.startX) {
					this.host.setX(nextX);
				} else {
					this.setFinished(true);
				}
			} else {
				final int actualX = MenuDisplay.getAbsoluteX(this.host);
				if (actualX + this.offset < this.startCoordX) {
					this.host.setX(nextX);
				} else {
					this.setFinished(true);
				}
			}
			break;
		}
		case 2: {
			final int currentY = this.host.getY();
			final int nextY = currentY - this.offset;
			if (this.type == 1) {
				if (nextY > this.startY) {
					this.host.setY(nextY);
				} else {
					this.setFinished(true);
				}
			} else {
				final int actualY = MenuDisplay.getAbsoluteY(this.host);
				if (actualY - this.offset > this.startCoordY) {
					this.host.setY(nextY);
				} else {
					this.setFinished(true);
				}
			}
			break;
		}
		case 3: {
			final int currentY = this.host.getY();
			final int nextY = currentY + this.offset;
			if (this.type == 1) {
				if (nextY < this.startY) {
					this.host.setY(nextY);
				} else {
					this.setFinished(true);
				}
			} else {
				final int actualY = MenuDisplay.getAbsoluteY(this.host);
				if (actualY + this.offset < this.startCoordY) {
					this.host.setY(nextY);
				} else {
					this.setFinished(true);
				}
			}
			break;
		}
		}
	}

	@Override
	public final ByteArrayInputStream load(final ByteArrayInputStream stream) throws IOException {
		// The byte layout is the same as the bounce mover's: five one-byte values, a boolean and a
		// two-byte signed extra. The stream is closed and null is returned.
		this.mode = MenuDisplay.readInt(stream, 1);
		this.relative = MenuDisplay.readInt(stream, 1);
		this.divisor = MenuDisplay.readInt(stream, 1);
		this.type = MenuDisplay.readInt(stream, 1);
		this.delay = MenuDisplay.readInt(stream, 1);
		this.restart = MenuDisplay.readBoolean(stream);
		this.extra = MenuDisplay.readSignedInt(stream, 2);
		stream.close();
		return null;
	}

	public final int getType() {
		return 1011;
	}
}

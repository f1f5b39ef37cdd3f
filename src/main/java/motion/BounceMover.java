/*
 * Moves a host outward from where it rests by a fixed amount per step, until it crosses an edge of
 * its parent (type 1) or of the Config screen size. load reads the settings. init calls the base
 * init to capture the start state, then picks the bounds and the per-step offset. Each update call
 * then runs step until setFinished(true). Being a TimedMoverBase, the host stays where it ended,
 * and the listener gets event 6.
 */
package motion;

import action.Config;
import app.action.MenuDisplay;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class BounceMover extends TimedMoverBase {
	private int     mode;
	private int     divisor;
	private int     type;
	private int     relative;
	private int     delay;
	private int     offset;
	private int     waitCounter;
	private boolean restart;
	private int     extra;
	private int     targetX;
	private int     targetY;

	public BounceMover() {
		this.divisor = 5;
	}

	@Override
	public final void init() {
		super.init();
		// The countdown is reset on every init, so each run waits delay calls to step before it
		// moves.
		this.waitCounter = this.delay;
		if (this.type == 1 && this.host.getParent() != null) {
			this.targetX = this.host.getParent().getWidth();
			this.targetY = this.host.getParent().getHeight();
		} else {
			this.targetX = Config.width;
			this.targetY = Config.height;
		}
		// With relative 0, the distance to the edge is split into divisor steps: mode 0 with
		// targetX 240, start 40 and divisor 5 gives (240-40)/5 = 40 per step. A zero divisor here
		// throws ArithmeticException. Otherwise the divisor itself is the step.
		if (this.relative == 0) {
			switch (this.mode) {
			case 0:
				this.offset = (this.targetX - this.startCoordX) / this.divisor;
				break;
			case 1:
				// This is the distance needed for the host's far side to pass 0 while moving
				// toward smaller x.
				this.offset = (this.startCoordX + this.host.getWidth()) / this.divisor;
				break;
			case 2:
				this.offset = (this.targetY - this.startCoordY) / this.divisor;
				break;
			case 3:
				this.offset = (this.startCoordY + this.host.getHeight()) / this.divisor;
				break;
			}
		} else {
			this.offset = this.divisor;
		}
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
		// The frame moves by extra, which is signed, on each moving step, but not during the wait.
		if (this.restart) {
			this.host.setFrame(this.host.getFrame() + this.extra);
		}
		switch (this.mode) {
		case 0: {
			final int currentX = this.host.getX();
			final int nextX = currentX + this.offset;
			if (this.type == 1) {
				if (nextX < this.targetX) {
					this.host.setX(nextX);
				} else {
					// The last move is still applied, so the host ends at or beyond the bound
					// before finishing.
					this.host.setX(nextX);
					this.setFinished(true);
				}
			} else {
				// Other types compare absolute positions with the screen size but still move the
				// local x.
				final int actualX = MenuDisplay.getAbsoluteX(this.host);
				if (actualX + this.offset < this.targetX) {
					this.host.setX(nextX);
				} else {
					this.host.setX(nextX);
					this.setFinished(true);
				}
			}
			break;
		}
		case 1: {
			final int currentX = this.host.getX();
			final int nextX = currentX - this.offset;
			if (this.type == 1) {
				if (nextX > -this.host.getWidth()) {
					this.host.setX(nextX);
				} else {
					this.host.setX(nextX);
					this.setFinished(true);
				}
			} else {
				final int actualX = MenuDisplay.getAbsoluteX(this.host);
				if (actualX - this.offset > -this.host.getWidth()) {
					this.host.setX(nextX);
				} else {
					this.host.setX(nextX);
					this.setFinished(true);
				}
			}
			break;
		}
		case 2: {
			final int currentY = this.host.getY();
			final int nextY = currentY + this.offset;
			if (nextY < this.targetY) {
				this.host.setY(nextY);
			} else {
				this.host.setY(nextY);
				this.setFinished(true);
			}
			break;
		}
		case 3: {
			final int currentY = this.host.getY();
			final int nextY = currentY - this.offset;
			if (this.type == 1) {
				if (nextY > -this.host.getHeight()) {
					this.host.setY(nextY);
				} else {
					this.host.setY(nextY);
					this.setFinished(true);
				}
			} else {
				final int actualY = MenuDisplay.getAbsoluteY(this.host);
				if (actualY - this.offset > -this.host.getHeight()) {
					this.host.setY(nextY);
				} else {
					this.host.setY(nextY);
					this.setFinished(true);
				}
			}
			break;
		}
		}
	}

	@Override
	public final ByteArrayInputStream load(final ByteArrayInputStream stream) throws IOException {
		// Fields are read in a fixed byte order: five one-byte values, a boolean, then a two-byte
		// signed extra. The stream is closed and null is returned.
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
		return 1012;
	}
}

/*
 * Swings a host back and forth around its start position using MenuDisplay.sin: on Y for mode 0,
 * on X for mode 1 and on both for mode 2. init captures the start and copies the amplitudes into
 * the current values. With repeat set, each step shrinks them by decay until one reaches zero.
 * setFinished then restores the host to its start, since this is not a timed mover.
 */
package motion;

import app.action.MenuDisplay;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class OrbitMover extends MoverBase {
	private int     amplitudeX;
	private int     amplitudeY;
	private int     angleStep;
	private int     mode;
	private boolean repeat;
	private int     decay;
	private boolean scaleAmplitudes;
	private boolean scaleDecay;
	private int     currentAmplitudeX;
	private int     currentAmplitudeY;
	private int     angle;

	public OrbitMover() {
		this.amplitudeX = 5;
		this.amplitudeY = 5;
		this.angleStep = 5;
		this.mode = 0;
		this.repeat = false;
		this.decay = 1;
	}

	@Override
	public final void init() {
		super.init();
		this.currentAmplitudeX = this.amplitudeX;
		this.currentAmplitudeY = this.amplitudeY;
	}

	@Override
	public final void step() {
		// Oscillation around the start position, 14-bit fixed point.
		final int offsetX = this.currentAmplitudeX * MenuDisplay.sin(this.angle) >> 14;
		// Multiplication binds before the shift, so amplitude 10 with a sine of 8192 gives
		// 10*8192>>14 = 5.
		final int offsetY = this.currentAmplitudeY * MenuDisplay.sin(this.angle) >> 14;
		final int nextX = this.startX + offsetX;
		final int nextY = this.startY + offsetY;
		if (this.mode == 1 || this.mode == 2) {
			this.host.setX(nextX);
		}
		if (this.mode == 0 || this.mode == 2) {
			this.host.setY(nextY);
		}
		this.angle += this.angleStep;
		// An angle of exactly 360 is kept; with angleStep 5, the next value 365 wraps to 5.
		if (this.angle > 360) {
			this.angle -= 360;
		}
		if (this.repeat) {
			boolean finished = false;
			if (this.mode == 1 || this.mode == 2) {
				this.currentAmplitudeX -= this.decay;
				if (this.currentAmplitudeX <= 0) {
					finished = true;
				}
			}
			// In mode 2 this check runs last and overwrites the flag, so the Y amplitude decides
			// when to stop.
			if (this.mode == 0 || this.mode == 2) {
				this.currentAmplitudeY -= this.decay;
				if (this.currentAmplitudeY <= 0) {
					finished = true;
				} else {
					finished = false;
				}
			}
			if (finished) {
				this.setFinished(true);
			}
		}
	}

	@Override
	public final ByteArrayInputStream load(final ByteArrayInputStream stream) throws IOException {
		this.amplitudeX = MenuDisplay.readInt(stream, 2);
		this.amplitudeY = MenuDisplay.readInt(stream, 2);
		this.mode = MenuDisplay.readInt(stream, 1);
		this.angleStep = MenuDisplay.readInt(stream, 2);
		this.repeat = MenuDisplay.readBoolean(stream);
		this.decay = MenuDisplay.readSignedInt(stream, 2);
		this.scaleAmplitudes = MenuDisplay.readBoolean(stream);
		this.scaleDecay = MenuDisplay.readBoolean(stream);
		stream.close();
		return null;
	}

	public final int getType() {
		return 1010;
	}

	@Override
	public final void adjust() {
		// scaleDecay scales decay along the axis given by the mode.
		final int wScale = MenuDisplay.getScaleX();
		final int hScale = MenuDisplay.getScaleY();
		if (this.scaleAmplitudes) {
			this.amplitudeX = MenuDisplay.scale(this.amplitudeX, wScale);
			this.amplitudeY = MenuDisplay.scale(this.amplitudeY, hScale);
		}
		if (this.scaleDecay) {
			if (this.mode == 1) {
				this.decay = MenuDisplay.scale(this.decay, wScale);
			} else {
				this.decay = MenuDisplay.scale(this.decay, hScale);
			}
		}
	}
}

/*
 * Base for movers that animate an Action host. setHost must come before init, which records the
 * host's local and absolute position and its frame, and arms a single restore. update calls the
 * subclass step until setFinished(true). That call restores the host unless the mover is a
 * TimedMoverBase, and it sends the host's listener event 6 for timed movers or 5 for others.
 */
package motion;

import app.action.Action;
import app.action.MenuDisplay;
import app.action.Event;
import com.garlevel.Box.Utility.Effect;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public abstract class MoverBase implements Effect {
	Action host;
	private boolean active = false;
	private boolean pendingReset = false;
	private int startFrame;
	int startX;
	int startY;
	int startCoordX;
	int startCoordY;
	private boolean finished;

	public final void setHost(final Action action) {
		this.host = action;
	}

	public final boolean isFinished() {
		return this.finished;
	}

	// Puts the host back to the state captured in init(), once per run.
	public final boolean restore() {
		// pendingReset is cleared after the first restore, so later calls return false until init
		// runs again.
		if (this.active && this.host != null && this.pendingReset) {
			this.host.setX(this.startX);
			this.host.setY(this.startY);
			this.host.setFrame(this.startFrame);
			this.pendingReset = false;
			return true;
		}
		return false;
	}

	public final void setFinished(final boolean finished) {
		this.finished = finished;
		// Timed movers stay where they ended; all others snap back.
		if (finished && !(this instanceof TimedMoverBase)) {
			this.restore();
		}
		if (finished && this.host != null && this.host.getEventListener() != null) {
			if (this instanceof TimedMoverBase) {
				this.host.getEventListener().onCommand(new Event(6, this.host, null));
			} else {
				this.host.getEventListener().onCommand(new Event(5, this.host, null));
			}
		}
	}

	public void init() {
		// Clearing the flag first lets a finished mover run again; passing false fires no restore
		// and no event.
		this.setFinished(false);
		this.startX = this.host.getX();
		this.startY = this.host.getY();
		this.startCoordX = MenuDisplay.getAbsoluteX(this.host);
		this.startCoordY = MenuDisplay.getAbsoluteY(this.host);
		this.startFrame = this.host.getFrame();
		this.active = true;
		this.pendingReset = true;
	}

	public final void update() {
		if (this.finished) {
			return;
		}
		this.step();
	}

	public abstract void step();

	public void adjust() {
	}

	public abstract int getType();

	public abstract ByteArrayInputStream load(final ByteArrayInputStream stream) throws IOException;
}

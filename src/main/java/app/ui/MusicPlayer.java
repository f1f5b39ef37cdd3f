/*
 * Plays one track at a time from a fixed list on a single background thread, through a lazily
 * created singleton. Call loadTracks first: it fills the list, resolves the path of each ".both"
 * track to amr or midi, and loads each track. play() chooses a track under the shared lock and
 * wakes the worker. The worker builds a Player from cached bytes or a resource stream, picking the
 * MIME type from the file suffix, then waits for the next request. playerUpdate keeps the playing
 * flag that play() uses with the track priorities and a 900 ms throttle.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MusicPlayer implements Runnable, PlayerListener {
	/**
	 * The monitor shared by play, toggleMute and the worker thread for wait and notify.
	 */
	private static Object lock;
	private Vector tracks;
	private int currentTrack;
	private boolean muted;
	private Player player;
	private boolean playing;
	private static MusicPlayer instance;
	private static long lastRequestTime;
	private boolean threadStarted;

	private MusicPlayer() {
			this.tracks = new Vector();
			this.muted = false;
			this.player = null;
			this.playing = false;
			this.threadStarted = false;
			instance = this;
		}

	public final void toggleMute() {
		this.muted = !this.muted;
		// Unmuting starts nothing; music resumes on the next play() call.
		if (this.muted) {
			// Waits for the worker to finish starting a track, so that track is stopped too.
			synchronized(lock) {
				this.stopPlayer();
			}
		}

	}

	/**
	 * The worker holds the lock except while waiting, because wait releases it. Each wake-up plays
	 * at most one track, currentTrack.
	 */
	public final void run() {
		synchronized(lock) {
			while(true) {
				if (this.tracks.size() == 0) {
					try {
						lock.wait();
						continue;
					} catch (Exception ignored) {
						continue;
					}
				}

				ResourceData currentMusic = (ResourceData)this.tracks.elementAt(this.currentTrack);
				// A track whose isAutoLoad is false is not played; the worker just waits again.
				if (currentMusic.isAutoLoad()) {
					InputStream stream = null;

					try {
						this.stopPlayer();
						if (currentMusic.isCached()) {
							stream = new ByteArrayInputStream(currentMusic.getData());
						} else {
							stream = this.getClass().getResourceAsStream(new StringBuffer().append("/").append(currentMusic.resourcePath).toString());
						}

						// The suffix decides the MIME type: wav, amr, and otherwise MIDI.
						if (currentMusic.resourcePath.endsWith("wav")) {
							this.player = Manager.createPlayer(stream, "audio/x-wav");
						} else if (currentMusic.resourcePath.endsWith("amr")) {
							this.player = Manager.createPlayer(stream, "audio/amr");
						} else {
							this.player = Manager.createPlayer(stream, "audio/x-midi");
						}

						this.player.addPlayerListener(this);
						// When ResourceData.isLooping reports the track looping, loop count -1 repeats
						// it indefinitely.
						if (ResourceData.isLooping(currentMusic)) {
							this.player.setLoopCount(-1);
						}

						this.player.realize();
						this.player.start();
					} catch (Exception e) {
						try {
							this.player.deallocate();
						} catch (Exception ignored) {
						}
					} catch (Error e) {
						try {
							this.player.deallocate();
						} catch (Exception ignored) {
						}
						System.gc();
					} finally {
						try {
							// If opening the stream failed, close() on null throws, and that is
							// caught here.
							stream.close();
						} catch (Exception ignored) {
						}

					}
				}

				// sleep until play() asks for another track
				try {
					lock.wait();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * Runs once before play(). Any exception ends loading silently, so tracks after a failing one
	 * stay unloaded.
	 */
	public final void loadTracks() {
		try {
			this.tracks.addElement(new ResourceData(this, "NinjaScrollBGM.both", false));
			
                   this.tracks.addElement(new ResourceData(this, "Fish_win.mid", false));
                   this.tracks.addElement(new ResourceData(this, "Fish_lose.mid", false));

			((ResourceData)this.tracks.elementAt(0)).setLooping(true);
			boolean supportAmr = false;
			String[] contentTypes = Manager.getSupportedContentTypes(null);
			if (contentTypes != null && contentTypes.length > 0) {
				for(int i = 0; i < contentTypes.length; ++i) {
					if (contentTypes[i].toLowerCase().indexOf("amr") != -1) {
						supportAmr = true;
					}
				}
			}

			// ".both" tracks resolve to the amr or the midi file, whichever the device plays
			for(int i = 0; i < this.tracks.size(); ++i) {
				ResourceData track = (ResourceData)this.tracks.elementAt(i);
				if (track.resourcePath.endsWith("both")) {
					// Cutting four characters keeps the dot: "NinjaScrollBGM.both" becomes
					// "NinjaScrollBGM.amr" when any content type contains "amr", and
					// "NinjaScrollBGM.mid" otherwise.
					String base = track.resourcePath.substring(0, track.resourcePath.length() - 4);
					String newPath;
					if (supportAmr) {
						newPath = new StringBuffer().append(base).append("amr").toString();
					} else {
						newPath = new StringBuffer().append(base).append("mid").toString();
					}

					track.resourcePath = newPath;
				}
			}

			for(int i = 0; i < this.tracks.size(); ++i) {
				ResourceData track = (ResourceData)this.tracks.elementAt(i);
				track.load();
			}
		} catch (Exception ignored) {
		}

	}

	private int getPriority(int musicIndex) {
		ResourceData data = (ResourceData)this.tracks.elementAt(musicIndex);
		return data.priority;
	}

	public static synchronized MusicPlayer getInstance() {
		if (instance == null) {
			instance = new MusicPlayer();
			// A time of -1 lets the first play() call pass the 900 ms throttle.
			lastRequestTime = -1L;
		}

		return instance;
	}

	public final boolean isMuted() {
		return this.muted;
	}

	/**
	 * Unlike toggleMute, this does not stop a track that is already playing.
	 */
	public final void setMuted(boolean muted) {
		this.muted = muted;
	}

	public final void stopPlayer() {
		// A closed player is not stopped again.
		if (this.player != null && this.player.getState() != Player.CLOSED) {
			try {
				this.player.stop();
				this.player.close();
			} catch (Exception ignored) {
			}

			// The flag is cleared even if stop or close threw.
			this.playing = false;
		}

	}

	public final void play(int musicIndex) {
		// A request passes if 900 ms have gone by or it has a priority at least as high as the
		// current track's. Example: with the current track at priority 1, a priority 1 request
		// within 900 ms passes here, but the check below rejects it while music is playing, since
		// that needs a strictly higher priority.
		if (System.currentTimeMillis() - lastRequestTime >= 900L || this.getPriority(this.currentTrack) <= this.getPriority(musicIndex)) {
			lastRequestTime = System.currentTimeMillis();
			synchronized(lock) {
				if (!this.muted && (!this.playing || this.getPriority(this.currentTrack) < this.getPriority(musicIndex))) {
					this.currentTrack = musicIndex;
					lock.notifyAll();
					// The worker thread is started once, on the first accepted request; later
					// requests only notify it.
					if (!this.threadStarted) {
						this.threadStarted = true;
						(new Thread(instance)).start();
					}
				}
			}
		}

	}

	public final void playerUpdate(Player source, String event, Object eventData) {
		// STARTED sets playing; STOPPED, END_OF_MEDIA and ERROR clear it. play() reads this flag
		// to decide whether a track may replace the current one.
		if (event == STARTED) {
			this.playing = true;
		}

		if (event == STOPPED || event == END_OF_MEDIA || event == ERROR) {
			this.playing = false;
		}

	}

	static {
		lock = new Object();
	}
}

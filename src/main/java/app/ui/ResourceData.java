package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * Record for one JAR resource path with its bytes and state flags.
 */
final class ResourceData {
	// Resource path inside the JAR
	String resourcePath;
	
	// Priority of the track
	int priority;
	
	// True when the raw bytes are retained in memory
	private boolean cached;
	
	// Raw resource bytes
	private byte[] data;
	
	// True when bytes must be loaded on demand
	private boolean autoLoad;
	
	// True when the track repeats
	private boolean looping;

	/**
	 * Builds the resource record.
	 * 
	 * @param instance  owning player
	 * @param resourcePath  path inside the JAR
	 * @param needsLoad  unused
	 */
	public ResourceData(MusicPlayer instance, String resourcePath, boolean needsLoad) {
		// A new record starts with priority 1, with autoLoad on and cached off.
		this.priority = 1;
		this.cached = false;
		this.autoLoad = true;
		this.looping = false;
		this.resourcePath = resourcePath;
		this.cached = false;
	}

	/**
	 * Sets whether the track repeats.
	 * 
	 * @param val  the new looping state
	 */
	public final void setLooping(boolean val) {
		this.looping = val;
	}

	/**
	 * Reads the raw bytes from the JAR into memory when the resource is cached and auto-loaded.
	 * 
	 * @throws IOException  if the resource cannot be read
	 */
	public final void load() throws IOException {
		// Reads nothing unless both cached and autoLoad are set, and data keeps its previous
		// value.
		if (!this.cached || !this.autoLoad) {
			return;
		} else {
			InputStream stream = "".getClass().getResourceAsStream(
					new StringBuffer().append("/").append(this.resourcePath).toString());
			this.data = new byte[stream.available()];
			stream.read(this.data);
			stream.close();
		}
	}

	/**
	 * Whether the resource is fetched on demand.
	 * 
	 * @return the auto-load flag
	 */
	public final boolean isAutoLoad() {
		return this.autoLoad;
	}

	/**
	 * The cached raw bytes.
	 * 
	 * @return the raw bytes
	 */
	public final byte[] getData() {
		return this.data;
	}

	/**
	 * Whether this resource is still held in memory.
	 * 
	 * @return the cached flag
	 */
	public final boolean isCached() {
		return this.cached;
	}

	/**
	 * Convenience accessor for the looping flag.
	 * 
	 * @param resource  the resource to inspect
	 * @return the looping flag
	 */
	static boolean isLooping(ResourceData resource) {
		// Static so the flag can be read from a resource reference without an instance method.
		return resource.looping;
	}
}

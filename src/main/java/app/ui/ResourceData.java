package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * Record for one JAR resource path with its bytes and state flags.
 */
final class ResourceData {
	// Resource path inside the JAR
	String resourcePath;
	
	// Reference count of consumers holding this resource
	int refCount;
	
	// True when the raw bytes are retained in memory
	private boolean cached;
	
	// Raw resource bytes
	private byte[] data;
	
	// True when bytes must be loaded on demand
	private boolean autoLoad;
	
	// True once the resource has been prepared
	private boolean ready;

	/**
	 * Builds the resource record.
	 * 
	 * @param instance  owning player
	 * @param resourcePath  path inside the JAR
	 * @param needsLoad  unused
	 */
	public ResourceData(MusicPlayer instance, String resourcePath, boolean needsLoad) {
		// A new record starts with one holder, with autoLoad on and cached off.
		this.refCount = 1;
		this.cached = false;
		this.autoLoad = true;
		this.ready = false;
		this.resourcePath = resourcePath;
		this.cached = false;
	}

	/**
	 * Toggles whether the resource is considered ready without loading.
	 * 
	 * @param val  the new ready state
	 */
	public final void setReady(boolean val) {
		this.ready = val;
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
	 * Convenience accessor for the prepared flag.
	 * 
	 * @param resource  the resource to inspect
	 * @return the prepared flag
	 */
	static boolean isReady(ResourceData resource) {
		// Static so the flag can be read from a resource reference without an instance method.
		return resource.ready;
	}
}

/*
 * Keys one image name into the shared ImageCache singleton. loadScaled stores a newly created
 * image under that name only when the cache holds none, getImage reads it back, and unload clears
 * the entry by storing null, so loadScaled must run before getImage.
 */
package com.garlevel.Box.Utility;

import javax.microedition.lcdui.Image;

public final class ImageHolder {
	private String imageName;
	private byte scaleMode;

	public ImageHolder(String imageName, byte scaleMode) {
		this.imageName = imageName;
		// the scaleMode argument is ignored
		this.scaleMode = 0;
	}

	public final void unload() {
			ImageCache.getInstance().setImage(imageName, null);
	}

	public final Image getImage() {
		// Throws instead of returning null, so calling this before loadScaled or after unload
		// fails at once.
		if(ImageCache.getInstance().getImage(imageName)==null){
			throw new RuntimeException("Exception: Please load the image: "+imageName);
		}
		return ImageCache.getInstance().getImage(imageName);
	}

	public final void loadScaled() {
		boolean load = (ImageCache.getInstance().getImage(imageName) == null);
		if (!load) {
			return;
		}
		switch (scaleMode) {
		case 0:
			ImageCache.getInstance().setImage(imageName,ImageCache.createScaled(imageName, -1, -1));
			break;

		case 1:
			ImageCache.getInstance().setImage(imageName,ImageCache.createScaled(imageName, 360, -1));
			break;

		case 2:
			ImageCache.getInstance().setImage(imageName,ImageCache.createScaled(imageName, -1, 640));
			break;

		case 3:
			ImageCache.getInstance().setImage(imageName,ImageCache.createScaled(imageName, 360, 640));
			break;
		}

	}

}

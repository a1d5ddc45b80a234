/*
 * Serializable record of one image's id, full and thumbnail paths, and selection state.
 */
package com.welmelio.sevenseconds.weijia.add;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String imagePath;
	public String thumbnailPath;
	public boolean isSelected = false;
}

package com.bririnix.model;

import java.io.Serializable;

/**
 * A photo picked as task evidence: its media id (the key of the picker's selection), the
 * path of the image file, and whether it is selected in the picker. Serializable, since the
 * picked photos travel as the extra "image_list".
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = -2363916148254624951L;
	public String imageId;
	public String sourcePath;
	public boolean isSelected = false;
}

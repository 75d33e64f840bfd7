package com.bririnix.model;

import java.io.Serializable;

/**
 * A banner ("hot") item: the image to show and the page it opens. Serializable, since the
 * banner is passed to HotDetailActivity as the extra "hp".
 */
public class Hp implements Serializable {
	private static final long serialVersionUID = -4061252458932236807L;
	private String imgName;
	private String targetUrl;
	
	public String getImgName() {
		return imgName;
	}
	public String getTargetUrl() {
		return targetUrl;
	}
}

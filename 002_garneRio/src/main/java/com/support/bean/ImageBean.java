/*
 * Image path paired with a fresh random UUID and an unpublished flag.
 */
package com.support.bean;

import java.util.UUID;

public class ImageBean {

	public String mPath;
	public UUID mUUID;
	public boolean isPublished;

	public ImageBean(String mPath) {
		this.mPath = mPath;
		this.mUUID = UUID.randomUUID();
		this.isPublished = false;
	}
}

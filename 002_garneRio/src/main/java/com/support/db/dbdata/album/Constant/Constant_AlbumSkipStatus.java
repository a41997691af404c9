/*
 * Int codes for which kind of album is opened: personal, class or family education.
 */
package com.support.db.dbdata.album.Constant;

public class Constant_AlbumSkipStatus {
	public static final int ALBUM_PERSON = 0;
	public static final int ALBUM_CLASS = 1;
	public static final int ALBUM_FAMILY_EDUCATION = 2;
}

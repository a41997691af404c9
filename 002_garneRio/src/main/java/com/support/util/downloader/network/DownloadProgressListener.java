/*
 * Callback that receives the downloaded size so far as an int.
 */
package com.support.util.downloader.network;

public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}

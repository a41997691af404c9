/*
 * Starts a file download on a new thread through MyFileDownLoader and forwards pause and resume to
 * whichever loader is current. Progress goes to the Handler passed to download as what=1 messages
 * carrying "size", and any failure goes as what=-1. The private handler turns messages of that
 * shape into a percentage in progressTv, plus toasts for completion and failure. getInstance keeps
 * the first context and TextView it is given.
 */
package com.support.util.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.support.util.downloader.network.DownloadProgressListener;
import com.support.util.downloader.network.MyFileDownLoader;
import com.support.util.downloader.service.PlayDBHelper;

import java.io.File;

public class MultiThreadDownLoadingUtil {
	private int MaxSize;
	private String downloaderUrl;
	public static Thread mDownLoadingThread;
	private static onDownloadStatusReminder mDonwLoadingReminder;
	public static  MultiThreadDownLoadingUtil mDonwLoader;
	private Context context;
	private TextView progressTv;
	private PlayDBHelper mDbHelper;
	private String netName;
	private String netPath;
	private String donwPath;

	public MultiThreadDownLoadingUtil(Context context,TextView progressTv){
		this.context = context;
		this.progressTv = progressTv;
		mDbHelper = new PlayDBHelper(context);
	}

	/**
	 * Lazy singleton: arguments to any later call are ignored once an instance exists.
	 */
	public static MultiThreadDownLoadingUtil getInstance(Context context,TextView progressTv) {
		if (mDonwLoader == null) {
			mDonwLoader = new MultiThreadDownLoadingUtil(context,progressTv);
		}
		return mDonwLoader;
	}
	/**
	 * volatile so pause and start calls from other threads see the loader written by the download
	 * thread.
	 */
	volatile MyFileDownLoader loader;
	public void download(final String path, final File savedir,
			final String fileName,final Handler handler) {
		netName = path;
		netPath = path;
		new Thread(new Runnable() {
			public void run() {
				loader = new MyFileDownLoader(context, path, savedir, fileName,
						15,handler,true);
				// Taken before the download begins. The private handler divides by it.
				MaxSize = loader.getFileSize();
				try {
					loader.download(new DownloadProgressListener() {
						public void onDownloadSize(int size) {
							Message msg = new Message();
							msg.what = 1;
							msg.getData().putInt("size", size);
							handler.sendMessage(msg);
						}
					});

				} catch (Exception e) {
					// Any exception from the download is reported as a single what=-1 message.
					handler.obtainMessage(-1).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * loader is set on the background thread, so pause or start before that point has no effect.
	 */
	public void onPauseTh() {
		// The field is read once, so the null check and the call use the same instance.
		MyFileDownLoader current = loader;
		if (current != null) {
			current.onPause();
		}
	}

	public void onStartTh() {
		MyFileDownLoader current = loader;
		if (current != null) {
			current.onStart();
		}
	}


	public interface onDownloadStatusReminder {
		void onPause();

		void onFinish();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int nowProgress = msg.getData().getInt("size");
				// Example: size 5120 of MaxSize 10240 gives 0.5, which shows "50%".
				float num = (float) nowProgress / (float) MaxSize;
				int Progress = (int) (num * 100);
				progressTv.setText(Progress + "%");
				// Completion is detected only when the reported size equals MaxSize exactly.
				if (nowProgress == MaxSize) {
					Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
					progressTv.setText("已下载");
				}
				break;
			case -1:
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}

/*
 * getInstance stores the path of the app-private "webview" directory in the static
 * outputDirectory, which all instances share, and returns a new CopyUtil on every call.
 */
package garneRio.EduYunClient.webView.util;

import android.content.Context;

public class CopyUtil {
	
	public static CopyUtil getInstance(Context context)
	{
		outputDirectory= context.getDir("webview", Context.MODE_PRIVATE).getAbsolutePath();
		return new CopyUtil();
	}

	private String assetName = "html.zip";
	public static String outputDirectory;
}

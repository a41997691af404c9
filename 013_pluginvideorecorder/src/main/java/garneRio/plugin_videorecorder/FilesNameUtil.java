/*
 * Replaces the text after a path's last dot with the given type, renaming the file only when it
 * exists and the target doesn't.
 */
package garneRio.plugin_videorecorder;

import java.io.File;

public class FilesNameUtil {
	
	public  static String renameSuf(String path, String type){
		File file= new File(path);
		String newPath=path.substring(0, path.lastIndexOf("."))+"."+type;
		File newFile=new File(newPath);
		if(file.exists()&&!newFile.exists()){
			file.renameTo(newFile);
		}
		return newPath;
	}
}

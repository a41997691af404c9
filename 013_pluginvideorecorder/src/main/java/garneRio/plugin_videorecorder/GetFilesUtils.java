/*
 * A lazily created single instance lists the direct children of a directory as maps of path, name,
 * extension and directory flag, in the order File.listFiles returns them.
 */
package garneRio.plugin_videorecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列出目录下的文件：每项 fPath（路径）、fName（文件名）、fFileType（扩展名，无点）、fIsDir（是否目录）
 */
public class GetFilesUtils {

    private static GetFilesUtils instance;

    public static GetFilesUtils getInstance() {
        if (instance == null) {
            instance = new GetFilesUtils();
        }
        return instance;
    }

    /**
     * 目录不存在时返回 null
     */
    public List<Map<String, Object>> getSonNode(String pathOrDir) {
        File dir = new File(pathOrDir);
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, whereas an
        // empty directory yields an empty list.
        if (files == null) {
            return null;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (File file : files) {
            Map<String, Object> map = new HashMap<>();
            String name = file.getName();
            int dot = name.lastIndexOf(".");
            map.put("fPath", file.getAbsolutePath());
            map.put("fName", name);
            // The extension is the text after the last dot: a.tar.gz gives gz and .nomedia gives
            // nomedia, while directories and names without a dot give an empty string.
            map.put("fFileType", file.isDirectory() || dot < 0 ? "" : name.substring(dot + 1));
            map.put("fIsDir", file.isDirectory());
            list.add(map);
        }
        return list;
    }
}

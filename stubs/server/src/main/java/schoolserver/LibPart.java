package schoolserver;

import org.json.JSONObject;

import java.util.Base64;

/**
 * The shared library's part: file uploads (the app's "OSS"). POST oss/upload {"key": directory +
 * file name, "data": base64} stores the file, served back at files/key.
 */
public class LibPart implements SchoolServer.Part {

    @Override
    public void install(final SchoolServer s) {
        s.onPath("oss/upload", req -> {
            JSONObject j = req.json();
            String key = j.optString("key");
            if (key.isEmpty() || key.contains("..")) throw new SchoolServer.Fail("文件名无效");
            byte[] data;
            try {
                data = Base64.getDecoder().decode(j.optString("data"));
            } catch (IllegalArgumentException e) {
                throw new SchoolServer.Fail("文件内容无效");
            }
            String url = s.putFile(key, data);
            return new JSONObject().put("res", 1).put("url", url).put("key", key).toString();
        });
    }
}

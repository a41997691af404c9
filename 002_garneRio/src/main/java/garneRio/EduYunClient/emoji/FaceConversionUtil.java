package garneRio.EduYunClient.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.widget.EditText;

import com.support.ui.emoj.EmojiEntity;

import java.util.List;

import garneRio.plugin_commonutils.CommonUtils_FaceConversionUtil;

/**
 * The host's emoji table: the pages of emoji of the emoji panel, and an emoji as a picture in an edit
 * field (the common utils' face conversion, read from the app's emoji table).
 */
public class FaceConversionUtil {

    private static FaceConversionUtil sInstance;

    private final Context mContext;

    private FaceConversionUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized FaceConversionUtil getInstace(Context context) {
        if (sInstance == null) {
            sInstance = new FaceConversionUtil(context);
        }
        return sInstance;
    }

    public List<List<EmojiEntity>> getEmojiLists() {
        CommonUtils_FaceConversionUtil util = CommonUtils_FaceConversionUtil.getInstace();
        if (util.getEmojiLists().isEmpty()) {
            util.getFileText(mContext);
        }
        return util.getEmojiLists();
    }

    public SpannableString addFace(int imgId, String character, EditText editText) {
        return CommonUtils_FaceConversionUtil.getInstace().addFace(mContext, imgId, character, editText);
    }
}

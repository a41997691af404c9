/*
 * Converts between emoji codes in text and images. The asset file emoji is read line by line, and
 * each "name,code" line whose name is a drawable of this package fills emojiMap, the flat emojis
 * list and the pages in emojiLists. getExpressionString loads that table on first use, then covers
 * every regex match found in the map with an ImageSpan sized to the text. addFace does the same
 * for one code placed in an input box. The tables are static and shared by all instances, and each
 * load clears and rebuilds them.
 */
package garneRio.plugin_commonutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.support.inf.CommonUtils_Interface;
import com.support.ui.emoj.EmojiEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情文本与图片互转。表情表来自 assets/emoji（每行 "图片名,[编码]"），每页 20 个表情加一个删除键。
 */
public class CommonUtils_FaceConversionUtil implements CommonUtils_Interface.EmojUtils {

    private static final int PAGE_SIZE = 20;
    /**
     * Matches a bracketed code with no brackets inside: "hi[smile]" yields "[smile]", and "[[a]"
     * yields only "[a]".
     */
    private static final String FACE_PATTERN = "\\[[^\\[\\]]+\\]";

    private static CommonUtils_FaceConversionUtil mFaceConversionUtil;

    /**
     * 编码 -> 图片资源 id
     */
    public static HashMap<String, Integer> emojiMap = new HashMap<>();
    /**
     * Entries in file order; the pages are cut from this list.
     */
    public static List<EmojiEntity> emojis = new ArrayList<>();
    /**
     * 分页后的表情
     */
    public static List<List<EmojiEntity>> emojiLists = new ArrayList<>();

    public CommonUtils_FaceConversionUtil() {
    }

    public static CommonUtils_FaceConversionUtil getInstace() {
        if (mFaceConversionUtil == null) {
            mFaceConversionUtil = new CommonUtils_FaceConversionUtil();
        }
        return mFaceConversionUtil;
    }

    @Override
    public SpannableString getExpressionString(Context context, String str, TextView tv) {
        return getExpressionString(context, str, FACE_PATTERN, tv);
    }

    @Override
    public SpannableString getExpressionString(Context context, String str, String zhengze, TextView tv) {
        if (str == null) {
            str = "";
        }
        // Loads on first use; while the map stays empty, for instance when no line names a
        // drawable, each call reads the asset again.
        if (emojiMap.isEmpty()) {
            getFileText(context);
        }
        SpannableString spannableString = new SpannableString(str);
        // The match ignores case, but the map lookup is exact, so "[Smile]" gets an image only if
        // that exact code is in the map.
        Matcher matcher = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE).matcher(spannableString);
        // Computed once per call, so every face in the string has the same size.
        int size = faceSize(tv);
        while (matcher.find()) {
            Integer resId = emojiMap.get(matcher.group());
            // Codes not in the table stay as plain text.
            if (resId == null) {
                continue;
            }
            ImageSpan span = imageSpan(context, resId, size);
            if (span != null) {
                // The span covers the code's characters, so the code stays in the string with the
                // image drawn over it; exclusive ends keep text typed beside it out of the span.
                spannableString.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * 把一个表情编码做成带图片的文本，插入输入框用
     */
    @Override
    public SpannableString addFace(Context context, int imgId, String spannableString, EditText et) {
        // An empty code gives null, not an empty span.
        if (TextUtils.isEmpty(spannableString)) {
            return null;
        }
        SpannableString spannable = new SpannableString(spannableString);
        ImageSpan span = imageSpan(context, imgId, faceSize(et));
        if (span != null) {
            spannable.setSpan(span, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    @Override
    public void getFileText(Context context) {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = null;
        try {
            // Read as UTF-8; after an IOException the lines read so far are still parsed, so a
            // missing file gives empty tables.
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("emoji"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        parseData(lines, context);
    }

    @Override
    public List<List<EmojiEntity>> getEmojiLists() {
        return emojiLists;
    }

    private void parseData(List<String> data, Context context) {
        emojiMap.clear();
        emojis.clear();
        emojiLists.clear();
        for (String str : data) {
            // "smile,[smile]" gives the drawable name and the code; fields after the second are
            // ignored, and lines with fewer than two fields are skipped.
            String[] text = str.split(",");
            if (text.length < 2) {
                continue;
            }
            String fileName = text[0].trim();
            // getIdentifier returns 0 when this package has no drawable of that name, and such
            // lines are dropped.
            int resID = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
            if (resID == 0) {
                continue;
            }
            // A repeated code overwrites the earlier map entry, but both lines stay in emojis.
            emojiMap.put(text[1].trim(), resID);
            EmojiEntity emojiEntity = new EmojiEntity();
            emojiEntity.setId(resID);
            emojiEntity.setCharacter(text[1].trim());
            emojiEntity.setFaceName(fileName);
            emojis.add(emojiEntity);
        }
        // E.g. 45 emojis give ceil(2.25) = 3 pages; none give 0 pages.
        int pageCount = (int) Math.ceil(emojis.size() / (double) PAGE_SIZE);
        for (int i = 0; i < pageCount; i++) {
            emojiLists.add(getData(i));
        }
    }

    private List<EmojiEntity> getData(int page) {
        int startIndex = page * PAGE_SIZE;
        // E.g. page 2 of 45 emojis takes indexes 40 to 44.
        int endIndex = Math.min(startIndex + PAGE_SIZE, emojis.size());
        List<EmojiEntity> list = new ArrayList<>(emojis.subList(startIndex, endIndex));
        // 不足一页的补空位，最后放删除键
        while (list.size() < PAGE_SIZE) {
            EmojiEntity blank = new EmojiEntity();
            blank.setCharacter("");
            list.add(blank);
        }
        EmojiEntity delete = new EmojiEntity();
        // The delete entry has only an id, no character.
        delete.setId(R.drawable.face_del_icon);
        list.add(delete);
        return list;
    }

    private static int faceSize(TextView tv) {
        if (tv == null) {
            // 48 px when there is no view to size against.
            return 48;
        }
        // E.g. 30 px text gives 39 px faces.
        return (int) (tv.getTextSize() * 1.3f);
    }

    private static ImageSpan imageSpan(Context context, int resId, int size) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            return null;
        }
        // A positive size scales to a square; otherwise the drawable keeps its natural size.
        if (size > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
        }
        return new ImageSpan(context, bitmap);
    }
}

/*
 * Static helpers for Android text widgets: input filters for a TextView, spannable count and
 * statistics texts with colored numbers, select-all state, number formatting, and showing or
 * hiding the soft keyboard. Every filter helper goes through addInputFilter, which appends to the
 * widget's current filter array instead of replacing it. So calling the same helper twice stacks
 * two filters, and order of calls decides filter order. removeInputFilter and getInputFilter match
 * filters by exact runtime class, which the max-length helpers rely on. The only shared state is
 * the static one-decimal formatter.
 */
package garneRio.EduYunClient.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.bean.ShowNameInterface;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.ui.common.OnCommonSelectCallBackExListener;
import garneRio.EduYunClient.ui.common.OnCommonSelectCallBackListener;

/**
 * TextView的工具内容
 */
public class MyTextUtils {
    /**
     * Rounds to at most one fractional digit and drops a trailing zero, e.g. 36.84 gives "36.8"
     * and 37.0 gives "37"; the decimal separator follows the default locale.
     */
    private static final DecimalFormat OneDecimalFormat = new DecimalFormat("#.#");

    /**
     * Appends a filter that deletes emoji and symbol characters from typed or pasted text before
     * it reaches the widget.
     */
    public static void wipe_Emoji(TextView textView){
        addInputFilter(textView,new InputFilter() {
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]"
                    ,Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty source is a deletion; returning null tells the framework to accept the
                // change unchanged.
                if(TextUtils.isEmpty(source))
                    return null;
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    // replaceAll returns a plain String with the matches removed, which replaces
                    // the whole inserted text.
                    return emojiMatcher.replaceAll("");
                }
                return null;
            }
        });
    }

    /**
     * Appends a filter that removes the ASCII space U+0020 only; tabs and other whitespace pass
     * through.
     */
    public static void wipe_Space(TextView textView){
        addInputFilter(textView,new InputFilter() {
            Pattern space = Pattern.compile(" ");
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if(TextUtils.isEmpty(source))
                    return null;
                Matcher emojiMatcher = space.matcher(source);
                if (emojiMatcher.find()) {
                    return emojiMatcher.replaceAll("");
                }
                return null;
            }
        });
    }

    /**
     * Appends a filter that strips "\n" only, so a carriage return "\r" is kept.
     */
    public static void wipe_NewlineSign(TextView textView){
        addInputFilter(textView,new InputFilter() {
            Pattern space = Pattern.compile("\n");
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if(TextUtils.isEmpty(source))
                    return null;
                Matcher emojiMatcher = space.matcher(source);
                if (emojiMatcher.find()) {
                    return emojiMatcher.replaceAll("");
                }
                return null;
            }
        });
    }

    /**
     * Moves focus to `to`, with its cursor at the end, when a deletion empties `first`; nothing is
     * added when either field is null.
     */
    public static void autoFallback(EditText first,final EditText to){
        if(to == null || first == null)
            return;
        addInputFilter(first, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if(TextUtils.isEmpty(source)){
                    // Fires only when the deleted range starts at 0 and spans the whole current
                    // text. Example: `first` holds "7" and backspace gives dstart 0, dend 1,
                    // length 1, so focus jumps. With "78", deleting the "8" has dstart 1, so focus
                    // stays.
                    if(end == 0 && dstart == 0 && (dend-dstart==dest.length())) {
                        to.requestFocus();
                        int length = to.getText().length();
                        if(length>0)
                            to.setSelection(length);
                    }
                    return null;
                }
                // Returning source keeps the insertion as typed.
                return source;
            }
        });
    }

    /**
     * Limits how many characters may follow the decimal point; a count of 0 or less adds no
     * filter.
     */
    public static void setDecimalCount(TextView textView, final int count){
        if(count <= 0)
            return;
        addInputFilter(textView, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if(TextUtils.isEmpty(source))
                    return null;
                String destText = dest.toString();
                // The dot is escaped because split takes a regex. Trailing empty strings are
                // dropped, so "3." splits to one element and the branch below is skipped.
                String[] array = destText.split("\\.");
                if(array.length > 1 && dstart > destText.indexOf('.')){
                    // Inserted characters are counted against the digits already after the first
                    // dot when the cursor is after that dot. Example: count 2, dest "3.1", pasting "45"
                    // gives over = 1 + 2 - 2 = 1, so only "4" is kept.
                    int over = array[1].length()+end-start - count;
                    // When over is 0 or less, the insertion fits and falls through to null, which
                    // accepts it whole.
                    if(over > 0)
                        return source.subSequence(start,end-over);
                }
                return null;
            }
        });
    }

    /**
     * Reads the max of the first exact LengthFilter. LengthFilter.getMax exists only from API 21,
     * so older devices always get 0. 0 is also returned when no such filter is present.
     */
    public static int getInputLength(TextView textView){
        if(Build.VERSION.SDK_INT >= 21) {
            InputFilter.LengthFilter lengthFilter = getInputFilter(textView, InputFilter.LengthFilter.class);
            if (lengthFilter != null)
                return lengthFilter.getMax();
        }
        return 0;
    }

    /**
     * Drops every existing LengthFilter before adding the new one, so at most one length limit
     * stays. A maxLength of 0 or less just removes the limit. The new filter is appended at the
     * end of the array.
     */
    public static void setInputLength(TextView textView, int maxLength){
        removeInputFilter(textView, InputFilter.LengthFilter.class);
        if(maxLength > 0)
            addInputFilter(textView, new InputFilter.LengthFilter(maxLength));
    }

    /**
     * Unlike setInputLength, a non-positive maxLength leaves any current limit untouched. The
     * filters are rebuilt only when the limit differs or cannot be read.
     */
    public static void ensureInputLength(TextView textView, int maxLength){
        if(maxLength > 0){
            InputFilter.LengthFilter lengthFilter = getInputFilter(textView, InputFilter.LengthFilter.class);
            if(lengthFilter == null){
                addInputFilter(textView, new InputFilter.LengthFilter(maxLength));
            }else{
                // Below API 21 the current max cannot be queried, so the limit is always replaced.
                if(Build.VERSION.SDK_INT >= 21) {
                    if (lengthFilter.getMax() != maxLength)
                        setInputLength(textView, maxLength);
                }else{
                    setInputLength(textView, maxLength);
                }
            }
        }
    }

    /**
     * Builds a compacted copy without filters of exactly filterClass; subclasses are kept.
     */
    private static void removeInputFilter(TextView textView, Class<?> filterClass){
        InputFilter[] inputFilters = textView.getFilters();
        if(inputFilters !=null && inputFilters.length > 0){
            InputFilter[] newFilters = new InputFilter[inputFilters.length];
            int i = 0;//有效的 InputFilter 的个数
            for(InputFilter inputFilter : inputFilters){
                if(!inputFilter.getClass().equals(filterClass)){
                    newFilters[i++] = inputFilter;
                }
            }
            // setFilters is called only when something was removed. Example: [A, L, B] with L
            // removed gives i = 2 and sets [A, B].
            if(i < inputFilters.length){//去除了 filterClass 类
                if(i == 0){
                    textView.setFilters(new InputFilter[0]);
                }else {
                    InputFilter[] results = new InputFilter[i];
                    System.arraycopy(newFilters, 0, results, 0, i);
                    textView.setFilters(results);
                }
            }
        }
    }

    /**
     * Returns the first filter whose class equals filterClass exactly, or null when there is none
     * or the array is empty.
     */
    private static <T extends InputFilter> T getInputFilter(TextView textView, Class<T> filterClass){
        InputFilter[] inputFilters = textView.getFilters();
        if(inputFilters !=null && inputFilters.length > 0){
            for(InputFilter inputFilter : inputFilters){
                if(inputFilter.getClass().equals(filterClass)){
                    try {
                        return filterClass.cast(inputFilter);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Appends inputFilter after the existing filters. Filters run in array order, so a filter
     * added later sees the text already changed by earlier ones.
     */
    public static void addInputFilter(TextView textView, InputFilter inputFilter){
        InputFilter[] oldInputFilters = textView.getFilters();
        int oldSize = (oldInputFilters == null ? 0 : oldInputFilters.length);
        if(oldSize == 0){
            textView.setFilters(new InputFilter[]{inputFilter});
        }else{
            InputFilter[] filters = new InputFilter[oldSize + 1];
            System.arraycopy(oldInputFilters,0,filters,0,oldSize);
            filters[oldSize] = inputFilter;
            textView.setFilters(filters);
        }
    }

    /**
     * 获取 (selectPersonNum/totalNum) 显示内容
     */
    public static CharSequence getSelectSizeText(int selectPersonNum, int totalNum){
        // Uses opaque light gray (ARGB 0xFFBBBBBB) for the total.
        return getSelectSizeText(selectPersonNum, totalNum, 0xFFBBBBBB);
    }

    /**
     * 获取 (selectPersonNum/totalNum) 显示内容，总数文本使用 countTextColor
     */
    public static CharSequence getSelectSizeText(int selectPersonNum, int totalNum, int countTextColor){
        // Colors only the total. Example: 3 and 20 give "(3/20)"; the span runs from 1 + 1 = 2 to
        // 6 - 1 = 5, covering "20". The start is computed from the selected count's own digit
        // count, including a minus sign if negative.
        String countText = String.format(Locale.getDefault(), "(%d/%d)", selectPersonNum, totalNum);
        SpannableString gradeCountText = new SpannableString(countText);
        gradeCountText.setSpan(new ForegroundColorSpan(countTextColor)
                , String.valueOf(selectPersonNum).length()+1
                , countText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return gradeCountText;
    }

    /**
     * 获取 完成人数 显示内容
     */
    private static CharSequence finishPersonCountText(Context context, int personCount){
        // Formats the count into the string resource, then colors the first place those digits
        // occur in the result.
        String personCountText = String.valueOf(personCount);
        String contentText = context.getString(R.string.finish_person_count_s,personCountText);

        SpannableString spannableString = new SpannableString(contentText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.app_common_color));
        int personNumIndex = contentText.indexOf(personCountText);
        spannableString.setSpan(colorSpan, personNumIndex, personNumIndex+ personCountText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static void setTitleRightFinishPersonCount(BaseTitleActivity activity, int personCount){
        // The activity doubles as the Context for the resource lookups.
        activity.setTitleRight(finishPersonCountText(activity, personCount));
    }

    /** 更新 全选 的选中样式,text、checkState、content */
    public static void updateSelectAllState(boolean isAllState, TextView view){
        // Defaults to no image view and to updating the checked or selected state.
        updateSelectAllState(isAllState, view, null);
    }

    public static void updateSelectAllState(boolean isAllState, TextView view, boolean updateCheck){
        updateSelectAllState(isAllState, view, null, updateCheck);
    }

    public static void updateSelectAllState(boolean isAllState, TextView view, ImageView imageView){
        updateSelectAllState(isAllState, view, imageView, true);
    }

    /** 更新 全选 的文本样式 */
    public static void updateSelectAllState(boolean isAllState, TextView view, ImageView imageView, boolean updateCheck){
        // Needs at least one view; the context comes from whichever is non-null, the TextView
        // first.
        if(view == null && imageView == null)
            return;
        Context context = view == null ? imageView.getContext() : view.getContext();
        if(imageView != null)
            imageView.setSelected(isAllState);
        if(view != null){
            if(updateCheck){
                // Checkable views get the checked state; plain TextViews get the selected state
                // instead, which selectors can style.
                if(view instanceof Checkable){
                    ((Checkable) view).setChecked(isAllState);
                }else{
                    view.setSelected(isAllState);
                }
            }
            // The label is refreshed even when updateCheck is false.
            view.setText(getSelectAllString(context, isAllState));
        }
    }

    /** 获取 全选 的文本 */
    public static String getSelectAllString(Context context, boolean isAllState){
        // When everything is selected, the label offers the cancel text instead of select-all.
        return context.getString(isAllState ? R.string.str_selected_all_cancel : R.string.str_selected_all);
    }

    /**
     * Treats null and "" as equal, e.g. equals(null, "") is true, while equals("a", null) is
     * false.
     */
    public static boolean equals(String str1, String str2){
        if(TextUtils.isEmpty(str1)){
            return TextUtils.isEmpty(str2);
        }
        return str1.equals(str2);
    }

    public static void setTextGender(TextView textView, int gender){
        if(textView == null)
            return;
        switch (gender) {
            case 1://1-男
                textView.setText(R.string.str_gender_man);
                break;
            case 0://0-女
                textView.setText(R.string.str_gender_woman);
                break;
            default:	//其他
                textView.setText(R.string.str_not_set);
                break;
        }
    }

    public static void setStatisticeReadText(TextView textView, int totalNum, int haveReadNum, int unReadNum){
        if (textView == null)
            return;
        // The null check comes first because the default color is read through the view's context.
        setStatisticeReadText(textView, totalNum, haveReadNum, unReadNum
                , textView.getContext().getResources().getColor(R.color.app_common_color));
    }

    public static void setStatisticeReadText(TextView textView, int totalNum, int haveReadNum, int unReadNum, int textColor){
        if (textView == null)
            return;
        Context context = textView.getContext();
        SpannableStringBuilder sbStatistic = new SpannableStringBuilder();
        String textAll = context.getString(R.string.check_statistics_count_all,totalNum);
        SpannableString statisticAll = new SpannableString(textAll);
        // A textColor of 0 means no color spans; the plain segments are still appended.
        if(textColor != 0) {
            String numAll = String.valueOf(totalNum);
            // The total is found by searching the formatted text. The later segments color from
            // index 0, so their templates are expected to start with the number, e.g. a count of
            // 12 colors characters 0 to 2.
            int index = textAll.indexOf(numAll);
            statisticAll.setSpan(new ForegroundColorSpan(textColor), index, index+numAll.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        sbStatistic.append(statisticAll);

        String textHave = context.getString(R.string.check_statistics_count_have, haveReadNum);
        SpannableString statisticHave = new SpannableString(textHave);
        if(textColor != 0) {
            statisticHave.setSpan(new ForegroundColorSpan(textColor), 0, String.valueOf(haveReadNum).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        sbStatistic.append(statisticHave);

        String textUnRead = context.getString(R.string.check_statistics_count_un, unReadNum);
        SpannableString statisticUnRead = new SpannableString(textUnRead);
        if(textColor != 0) {
            statisticUnRead.setSpan(new ForegroundColorSpan(textColor), 0, String.valueOf(unReadNum).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        sbStatistic.append(statisticUnRead);

        textView.setText(sbStatistic);
    }

    public static void setHomeworkResultText(TextView textView, int totalNum, int submitNum, int submitNotNum, int annotationNum){
        if (textView == null)
            return;
        Context context = textView.getContext();
        // The same layout as the read statistics but with four segments, always colored with the
        // app color. Only the first segment locates its number by search; the others color their
        // leading digits.
        int textColor = textView.getContext().getResources().getColor(R.color.app_common_color);
        SpannableStringBuilder sbStatistic = new SpannableStringBuilder();
        String textAll = context.getString(R.string.homework_result_all,totalNum);
        SpannableString statisticAll = new SpannableString(textAll);
        String numAll = String.valueOf(totalNum);
        int index = textAll.indexOf(numAll);
        statisticAll.setSpan(new ForegroundColorSpan(textColor), index, index+numAll.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbStatistic.append(statisticAll);

        String textHave = context.getString(R.string.homework_result_submit, submitNum);
        SpannableString statisticHave = new SpannableString(textHave);
        statisticHave.setSpan(new ForegroundColorSpan(textColor), 0, String.valueOf(submitNum).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbStatistic.append(statisticHave);

        String textUnRead = context.getString(R.string.homework_result_submit_not, submitNotNum);
        SpannableString statisticUnRead = new SpannableString(textUnRead);
        statisticUnRead.setSpan(new ForegroundColorSpan(textColor), 0, String.valueOf(submitNotNum).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbStatistic.append(statisticUnRead);

        String textAnnotation = context.getString(R.string.homework_result_annotation, annotationNum);
        SpannableString statisticAnnotation = new SpannableString(textAnnotation);
        statisticAnnotation.setSpan(new ForegroundColorSpan(textColor), 0, String.valueOf(annotationNum).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbStatistic.append(statisticAnnotation);

        textView.setText(sbStatistic);
    }

    public static void setTimeChooseClassCountText(TextView tvChooseClassNum, int selectPersonNum, int selectMin, int selectMax){
        // Both variants pass 0 as the prefix resource, so no prefix is added, and they differ only
        // in the min-size template.
        setChooseClassCountText(tvChooseClassNum, 0, R.string.choose_course_min_select_size, selectMin, selectMax);
    }

    public static void setGroupChooseClassCountText(TextView tvChooseClassNum, int selectPersonNum, int selectMin, int selectMax){
        setChooseClassCountText(tvChooseClassNum, 0, R.string.choose_course_min_select_size_group, selectMin, selectMax);
    }

    private static void setChooseClassCountText(TextView tvChooseClassNum, int textPreResId, int textFmtResId, int selectMin, int selectMax){
        if (tvChooseClassNum == null)
            return;
        Context context = tvChooseClassNum.getContext();
        int textColor = tvChooseClassNum.getContext().getResources().getColor(R.color.choose_class_num_color);

        SpannableStringBuilder sbChooseClassNum = new SpannableStringBuilder();
        // A prefix resource id of 0 means no leading text.
        if(textPreResId != 0)
            sbChooseClassNum.append(context.getString(textPreResId));
        String textMin = context.getString(textFmtResId, selectMin);
        SpannableString spanChooseMinNum = new SpannableString(textMin);
        // The min and max templates are expected to begin with their numbers, since the span
        // covers only the leading digits.
        spanChooseMinNum.setSpan(new ForegroundColorSpan(textColor), 0, String.valueOf(selectMin).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbChooseClassNum.append(spanChooseMinNum);

        String textMax = context.getString(R.string.choose_course_max_select_size, selectMax);
        SpannableString spanMaxNum = new SpannableString(textMax);
        spanMaxNum.setSpan(new ForegroundColorSpan(textColor), 0, String.valueOf(selectMax).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbChooseClassNum.append(spanMaxNum);

        tvChooseClassNum.setText(sbChooseClassNum);
    }

    public static <T> CharSequence getShowName(T item, OnCommonSelectCallBackListener<T> selectCallBackListener) {
        if(item != null) {
            // Name sources are tried in order: ShowNameInterface, then a CharSequence item itself,
            // then an extended listener. A null item or none of these gives "".
            if(item instanceof ShowNameInterface){
                return ((ShowNameInterface) item).getShowName();
            } else if(item instanceof CharSequence){
                return (CharSequence) item;
            } else if(selectCallBackListener instanceof OnCommonSelectCallBackExListener){
                // The listener was only checked against the raw type, so this cast to the generic
                // listener is unchecked.
                return ((OnCommonSelectCallBackExListener<T>) selectCallBackListener).getShowName(item);
            }
        }
        return "";
    }

    /** 获取1位小数的字符串 */
    public static String double2OneDecimal(double value) {
        return OneDecimalFormat.format(value);
    }

    /** 获取体温字符串 */
    public static String getTemperatureString(double temperature) {
        // Appends the Celsius sign to the one-decimal value, e.g. 36.84 gives "36.8℃".
        return String.format("%s℃", double2OneDecimal(temperature));
    }

    /**
     * 获取数字的中文描述
     * 最大值 99
     */
    public static String numToCh(Context context, int number){
        // Values outside 1 to 99 come back as plain digits without reading the resource array.
        if(number <= 0 || number > 99)
            return String.valueOf(number);
        String[] zhArray = context.getResources().getStringArray(R.array.str_zh_num_array);
        return numToCh(zhArray, number);
    }

    public static String numToCh(String[] zhArray, int number){
        if(number <= 0 || number > 99)
            return String.valueOf(number);
        // zhArray must have at least 10 entries. Indices 1 to 9 are the digit words; index 0 is
        // used as the tens word.
        if(number < 10)
            return zhArray[number];
        int ten = number / 10;
        int one = number % 10;
        String result;
        // Examples: 10 gives zhArray[0], 17 gives zhArray[0]+zhArray[7], 40 gives
        // zhArray[4]+zhArray[0], 35 gives zhArray[3]+zhArray[0]+zhArray[5].
        if(ten == 1)
            result = zhArray[0];
        else
            result = zhArray[ten]+zhArray[0];
        if(one == 0)
            return result;
        return result + zhArray[one];
    }

    public static String double2TwoDecimalDouble(double value) {
        // Always prints two fractional digits with no forced integer digit, e.g. 2.5 gives "2.50"
        // and 0.5 gives ".50". A new formatter is built on each call.
        return new DecimalFormat("#.00").format(value);
    }

    public static String double2TwoDecimal(double value) {
        // Prints up to two fractional digits and drops trailing zeros, e.g. 2.50 gives "2.5" and
        // 3.0 gives "3".
        return new DecimalFormat("#.##").format(value);
    }

    /**
     * 隐藏键盘
     *
     * @param activity 当前的可获得 mWindow 的对象
     */
    public static void hideSoftInput(Activity activity) {
        // peekDecorView does not create the decor view; without a view or a window token, nothing
        // is hidden.
        View decorView = activity.getWindow().peekDecorView();
        if (decorView != null && decorView.getWindowToken() != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if(inputmanger != null)
                inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏键盘
     * @param view 当前有焦点的的对象，并且已经被绘制
     */
    public static void hideSoftInput(View view) {
        // The view's window token identifies the window whose keyboard is hidden.
        if(view != null) {
            InputMethodManager inputmanger = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if(inputmanger != null)
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * 显示键盘
     * @param editText 要有跳动光标的 EditText
     */
    public static void showSoftInput(EditText editText) {
        // By default the cursor is moved to the end of the existing text.
        showSoftInput(editText, true);
    }

    public static void showSoftInput(EditText editText, boolean selectIndex) {
        // Focus is requested first so the keyboard attaches to this field.
        editText.requestFocus();
        InputMethodManager inputmanger = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputmanger != null) {
            // SHOW_FORCED 强制显示键盘
            inputmanger.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
        // Placing the cursor at the end lets typing continue after the current text; an empty
        // field needs no move.
        if (selectIndex) {
            int length = editText.getText().length();
            if (length > 0)
                editText.setSelection(length);
        }
    }
}

/*
 * Shows a read-only list of message recipients as picture chips inside an EditText: a grey "收信人："
 * label, one chip per contact, and optionally a "······" chip and an add button. setContacts
 * stores the contact map, resets mIndex and invalidates the view. The next onDraw calls initData
 * once, which appends the label through initTip and then calls addAllSpan. addAllSpan builds the
 * contact chips on a worker thread, then posts setText back to the main looper. mIsEditState picks
 * the chip source: in edit state, ContactsSelectedUtils.selectedData with tap-to-delete chips and
 * a cancel icon; otherwise mContactEntities without click handling. setParentActivity must be
 * called before the first build, because addAllSpan calls showLoad and dismissLoad on that
 * activity without a null check.
 */
package garneRio.plugin_chat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.person.PersonData;
import com.support.util.ContactsSelectedUtils;
import com.support.util.ScreenlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import garneRio.plugin_chat.R;
import garneRio.plugin_chat.ui.BatchSendingChatDetailActivity;
import garneRio.plugin_chat.utils.UIUtils;

public class SendDetailCloudEditText extends EditText {
    /**
     * Shared by drawImageSpan: the paint measures and draws the chip text, and the rect receives
     * its measured bounds.
     */
    private Paint textPaint = new Paint();

    private Rect textRect = new Rect();

    /**
     * 0 means the chips still have to be built on the next onDraw; -1 means they are built or
     * being built; setContacts puts it back to 0.
     */
    private int mIndex = 0;
    /**
     * Padding on every side of the FrameLayout that wraps each chip before it is turned into a
     * bitmap.
     */
    private int itemPadding;
    /**
     * Cancel icon drawn to the right of each contact chip, only in edit state.
     */
    private Drawable rightDrawable;
    private Drawable addDrawable;
    private int drawablePadding;
    /**
     * Image span of the add button, replaced each time drawAddContactDrawable runs.
     */
    private MyImageSpan mAddImgSpan;
    /**
     * Contacts for non-edit mode; once non-null, the next onDraw builds the chips, and a size
     * above 10 selects the truncated layout.
     */
    private Map<String, PersonData> mContactEntities;
    private SpannableStringBuilder mSpannableStringBuilder;
    /**
     * Selects selectedData with deletable chips and an add button (true), or mContactEntities as
     * plain chips (false).
     */
    private boolean mIsEditState;
    private BatchSendingChatDetailActivity mParentActivity;
    /**
     * 0 means no child name is added in parentheses after a contact's name.
     */
    private int mClassId;
    private ClickableSpan mAddTouchSpan;

    /**
     * Every constructor calls init, so the drawables, paddings and input settings are ready
     * however the view is created.
     */
    public SendDetailCloudEditText(Context context) {
        super(context);
        init();
    }

    public SendDetailCloudEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SendDetailCloudEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Builds the chips lazily at the first draw after setContacts, when getMeasuredWidth and
     * getMeasuredHeight, used to limit the chip views, have values.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setTextSize(getContext().getResources().getDimensionPixelOffset(R.dimen.small_textsize));
        paint.setColor(Color.GRAY);
        if(mIndex == 0){
            if(mContactEntities != null){
                initData();
                // Stops later draws from appending the label and chips a second time.
                mIndex = -1;
            }
        }
        super.onDraw(canvas);
    }

    /**
     * More than 10 contacts builds the truncated layout, e.g. 12 contacts gives isAllShow false
     * and at most 10 chips; 10 or fewer shows them all.
     */
    private void initData(){
        initTip();
        if(mContactEntities.size()>10){
            addAllSpan(getContext(),false);
        }else{
            addAllSpan(getContext(),true);
        }
    }

    /**
     * Appends the label to the current text and covers exactly those characters with a grey
     * picture chip, so the label is drawn like the contact chips that follow.
     */
    private void initTip(){
        final String tipStrng = "收信人：";
        getText().append(tipStrng);
        final SpannableString spannableString = new SpannableString(getText());
        // The label's range is the last four characters, e.g. on empty text it spans 0 to 4.
        UnSpanText unSpanText = new UnSpanText(spannableString.length() - tipStrng.length(),spannableString.length(),tipStrng);
        final int start = unSpanText.start;
        final int end = unSpanText.end;
        TextView view = new TextView(getContext());
        view.setMaxWidth(getMeasuredWidth());
        view.setMaxHeight(getMeasuredHeight());
        view.setText(unSpanText.showText.toString());
        view.setSingleLine(true);
        view.setTextSize(getContext().getResources().getDimensionPixelOffset(R.dimen.small_textsize));
        view.setTextColor(getContext().getResources().getColor(R.color.common_text_grey_color));
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setPadding(itemPadding,itemPadding,itemPadding,itemPadding);
        frameLayout.addView(view);
        BitmapDrawable bitmpaDrawable = (BitmapDrawable) UIUtils.convertViewToDrawable(frameLayout);
        // Bounds are the bitmap's intrinsic size divided by screen density, e.g. a 300x90 bitmap
        // at density 3 is drawn at 100x30.
        bitmpaDrawable.setBounds(0, 0,
                (int)(bitmpaDrawable.getIntrinsicWidth()/ScreenlUtil.getDensity(getContext())),
                (int)(bitmpaDrawable.getIntrinsicHeight()/ScreenlUtil.getDensity(getContext())));
        final MyImageSpan what = new MyImageSpan(bitmpaDrawable,unSpanText.showText.toString());
        spannableString.setSpan(what,start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The span was set on a copy of the text, so setText is needed for it to show; the caret
        // then moves to the end.
        setText(spannableString);
        setSelection(spannableString.length());
    }

    public void setClassId(int classId){
        mClassId = classId;
    }

    /**
     * Appends one chip per contact after the existing text, which already holds the label. The
     * chip bitmaps are made on a new thread, and the text is applied on the main thread.
     */
    private void addAllSpan(final Context context, final boolean isAllShow){
        final SpannableStringBuilder builder = new SpannableStringBuilder(getText());
        mSpannableStringBuilder  = builder;
        mParentActivity.showLoad();
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SpannableStringBuilder mSpannableStringBuilder = builder;
                final ArrayList<SpanData> spanDatas = new ArrayList<>();
                if(mIsEditState){
                    Iterator iter = ContactsSelectedUtils.selectedData.entrySet().iterator();
                    // Continues while entries remain and either every contact is shown or fewer
                    // than 10 chips exist, so the truncated mode stops at exactly 10.
                    while (iter.hasNext() && (isAllShow || spanDatas.size()!=10)){
                        Map.Entry<String,PersonData> entry = (Map.Entry<String,PersonData>) iter.next();
                        String key = entry.getKey();
                        PersonData personData = entry.getValue();
                        SpanData spanData = new SpanData();
                        String itemString;
                        long uid_child = ContactsSelectedUtils.getChildUid(key);
                        // The child's name from DBCacheImpl is added in parentheses only when the
                        // key yields a non-zero child uid and a class id is set.
                        if(uid_child!=0&&mClassId!=0){
                            itemString = personData.getRealName()+"("+DBCacheImpl.getClassChildName(mClassId,personData.uid,uid_child,false)+")";
                        }else{
                            itemString = personData.getRealName();
                        }

                        // An empty composed name falls back to the person's show name.
                        if(TextUtils.isEmpty(itemString)){
                            itemString = personData.getShowName();
                        }
                        mSpannableStringBuilder.append(itemString);
                        // The chip covers just the appended name, e.g. builder length 4 before
                        // appending "Ann" gives the range 4 to 7.
                        UnSpanText unSpanText = new UnSpanText(mSpannableStringBuilder.length()-itemString.length(),mSpannableStringBuilder.length(),itemString);
                        BitmapDrawable bitmpaDrawable = (BitmapDrawable) UIUtils.convertViewToDrawable(getSpanView(appContext,unSpanText.showText.toString(),getMeasuredWidth(),getMeasuredHeight()));
                        bitmpaDrawable.setBounds(0, 0,
                                (int)(bitmpaDrawable.getIntrinsicWidth()/ScreenlUtil.getDensity(getContext())),
                                (int)(bitmpaDrawable.getIntrinsicHeight()/ScreenlUtil.getDensity(getContext())));
                        final MyImageSpan what = new MyImageSpan(bitmpaDrawable,unSpanText.showText.toString());
                        spanData.start = unSpanText.start;
                        spanData.end = unSpanText.end;
                        spanData.myImageSpan = what;
                        // On tap, the contact is removed from selectedData and its characters are
                        // deleted using the span's current position, because earlier deletions
                        // shift the stored start and end. In truncated mode the whole text is
                        // rebuilt so the next contact moves into the freed slot.
                        View.OnClickListener clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ContactsSelectedUtils.selectedData.remove(key);
                                getText().replace(getText().getSpanStart(what) ,getText().getSpanEnd(what),"");
                                getText().removeSpan(what);
                                getText().removeSpan(this);
                                if(!isAllShow){
                                    clearSpans();
                                    initTip();
                                    addAllSpan(appContext,isAllShow);
                                }
                            }
                        };
                        ClickableSpan clickableSpan = new Clickable(clickListener);
                        spanData.clickableSpan = clickableSpan;
                        spanDatas.add(spanData);
                    }
                }else{
                    // Non-edit path reads real_name and nick_name directly and attaches no click
                    // handler, so these chips cannot be removed.
                    Iterator iter = mContactEntities.entrySet().iterator();
                    while (iter.hasNext() && (isAllShow || spanDatas.size()!=10)){
                        Map.Entry<String,PersonData> entry = (Map.Entry<String,PersonData>) iter.next();
                        String key = entry.getKey();
                        PersonData personData = entry.getValue();
                        SpanData spanData = new SpanData();
                        String itemString;
                        long uid_child = ContactsSelectedUtils.getChildUid(key);
                        if(uid_child!=0&&mClassId!=0){
                            itemString = personData.real_name+"("+DBCacheImpl.getClassChildName(mClassId,personData.uid,uid_child,false)+")";
                        }else{
                            itemString = personData.real_name;
                        }

                        if(TextUtils.isEmpty(itemString)){
                            itemString = personData.nick_name;
                        }
                        mSpannableStringBuilder.append(itemString);
                        UnSpanText unSpanText = new UnSpanText(mSpannableStringBuilder.length()-itemString.length(),mSpannableStringBuilder.length(),itemString);
                        BitmapDrawable bitmpaDrawable = (BitmapDrawable) UIUtils.convertViewToDrawable(getSpanView(appContext,unSpanText.showText.toString(),getMeasuredWidth(),getMeasuredHeight()));
                        bitmpaDrawable.setBounds(0, 0,
                                (int)(bitmpaDrawable.getIntrinsicWidth()/ScreenlUtil.getDensity(getContext())),
                                (int)(bitmpaDrawable.getIntrinsicHeight()/ScreenlUtil.getDensity(getContext())));
                        final MyImageSpan what = new MyImageSpan(bitmpaDrawable,unSpanText.showText.toString());
                        spanData.start = unSpanText.start;
                        spanData.end = unSpanText.end;
                        spanData.myImageSpan = what;
                        spanDatas.add(spanData);
                    }
                }

                // Spans are attached only after every name has been appended; the clickable span,
                // present only in edit state, shares the image span's range.
                for(int i=0;i<spanDatas.size();i++){
                    SpanData spanData = spanDatas.get(i);
                    if(spanData.clickableSpan!=null){
                        mSpannableStringBuilder.setSpan(spanData.clickableSpan,spanData.start,spanData.end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    mSpannableStringBuilder.setSpan(spanData.myImageSpan,spanData.start,spanData.end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // setText and the follow-up chips touch the view, so they run on the main looper
                // after the worker finishes.
                new Handler(appContext.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        setText(mSpannableStringBuilder);
                        if(!isAllShow){
                            // The "······" chip depends on the size of selectedData, not on the
                            // map that selected the truncated mode.
                            if(ContactsSelectedUtils.selectedData.size()>10){
                                drawMoreDrawable();
                            }
                        }

                        if(mIsEditState)
                        {
                            drawAddContactDrawable();
                        }
                        mParentActivity.dismissLoad();
                    }
                });
            }
        }).start();

        // Set right away, before the worker finishes, so a draw in the meantime does not start a
        // second build.
        mIndex = -1;
    }

    /**
     * Clears the old chips only if an earlier map was set, then resets mIndex so that the draw
     * scheduled by invalidate rebuilds the text. In edit state, personDatas still has to be
     * non-null to start the build, and its size picks the mode.
     */
    public void setContacts(Map<String,PersonData> personDatas,boolean isEditState){
        mIsEditState = isEditState;
        if(mContactEntities!=null){
            clearSpans();
        }
        mContactEntities = personDatas;
        mIndex = 0;
        invalidate();
    }

    public void setParentActivity(BatchSendingChatDetailActivity parentActivity){
        mParentActivity = parentActivity;
    }

    /**
     * Rebuilds the text from scratch in truncated mode, whatever the number of contacts.
     */
    public void showBack(){
        clearSpans();
        initTip();
        addAllSpan(getContext(),false);
    }

    private void init(){
        // Consuming the long click keeps the EditText from starting its own text-selection
        // handling on the chips.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // LinkMovementMethod sends taps to the ClickableSpan objects, which the delete, more and
        // add chips need.
        setMovementMethod(LinkMovementMethod.getInstance());
        rightDrawable = getResources().getDrawable(R.drawable.yellowcancel);
        addDrawable = getResources().getDrawable(R.drawable.addmore);
        // The add icon gets explicit bounds so the ImageView in getAddSpanView has a size to draw
        // at.
        addDrawable.setBounds(0, 0, addDrawable.getMinimumWidth(), addDrawable.getMinimumHeight());
        drawablePadding = getResources().getDimensionPixelOffset(R.dimen.common_dp_10);
        itemPadding = getResources().getDimensionPixelOffset(R.dimen.common_dp_3);
        // With no key listener, the keyboard cannot change the text; only the code edits it.
        setKeyListener(null);
    }

    /**
     * If the caret lands on the last character of a chip, it moves to the chip's end, e.g. a chip
     * at 4 to 7 with the caret at 6 moves it to 7. setSelection calls back into this method, and
     * break stops after the first match.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        final MyImageSpan[] spans = getText().getSpans(0, getText().length(), MyImageSpan.class);
        for (MyImageSpan myImageSpan : spans) {
            if (getText().getSpanEnd(myImageSpan) - 1 == selStart) {
                selStart++;
                setSelection(selStart);
                break;
            }
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    /**
     * Returns true for any non-null string, including an empty one.
     */
    public  boolean checkInputSpan(String showText){
        if(showText!=null){
            return true;
        }
            return false;
    }

    /**
     * Lists the text behind every image span, including the label, "······" and add chips, in
     * getSpans order, then any plain text found between the spans.
     */
    public  List<String> getAllReturnStringList(){
        final MyImageSpan[] spans = getText().getSpans(0, getText().length(), MyImageSpan.class);
        List<String> list=new ArrayList<>();
        for (MyImageSpan myImageSpan : spans) {
            list.add(myImageSpan.getShowText());
        }
        List<UnSpanText> texts = getAllTexts(spans,getText());
        for (UnSpanText unSpanText : texts) {
            list.add(unSpanText.showText.toString());
        }
        return list;
    }


    /**
     * Replacing the whole text drops every span; selectedData and mContactEntities keep their
     * contents.
     */
    private void clearSpans(){
        Spannable spannableString = new SpannableString("");
        setText(spannableString);
    }

    /**
     * Appends a black "······" chip; tapping it clears the text and rebuilds it with every contact
     * shown.
     */
    private void drawMoreDrawable(){
        final String addStrng = "······";
        getText().append(addStrng);
        final SpannableString spannableString = new SpannableString(getText());
        UnSpanText unSpanText = new UnSpanText(spannableString.length() - addStrng.length(),spannableString.length(),addStrng);
        final int start = unSpanText.start;
        final int end = unSpanText.end;
        TextView view = new TextView(getContext());
        view.setMaxWidth(getMeasuredWidth());
        view.setMaxHeight(getMeasuredHeight());
        view.setText(unSpanText.showText.toString());
        view.setSingleLine(true);
        view.setTextSize(getContext().getResources().getDimensionPixelOffset(R.dimen.small_textsize));
        view.setTextColor(getContext().getResources().getColor(R.color.common_text_black_color));
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setPadding(itemPadding,itemPadding,itemPadding,itemPadding);
        frameLayout.addView(view);
        BitmapDrawable bitmpaDrawable = (BitmapDrawable) UIUtils.convertViewToDrawable(frameLayout);
        bitmpaDrawable.setBounds(0, 0,
                (int)(bitmpaDrawable.getIntrinsicWidth()/ScreenlUtil.getDensity(getContext())),
                (int)(bitmpaDrawable.getIntrinsicHeight()/ScreenlUtil.getDensity(getContext())));
        final MyImageSpan what = new MyImageSpan(bitmpaDrawable,unSpanText.showText.toString());
        spannableString.setSpan(what,start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSpans();
                initTip();
                addAllSpan(getContext(),true);
            }
        };
        ClickableSpan clickableSpan = new Clickable(clickListener);
        spannableString.setSpan(clickableSpan,start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
        setSelection(spannableString.length());
    }

    /**
     * Covers one appended space with the add icon chip, kept at its intrinsic size rather than
     * divided by density like the other chips. Tapping it finishes the parent activity when one is
     * set.
     */
    private void drawAddContactDrawable(){
        final String addStrng = " ";
        getText().append(addStrng);
        final SpannableString spannableString = new SpannableString(getText());
        UnSpanText unSpanText = new UnSpanText(spannableString.length() - addStrng.length(),spannableString.length(),addStrng);

        View view = getAddSpanView(getContext());
        final BitmapDrawable bitmpaDrawable = (BitmapDrawable) UIUtils.convertViewToDrawable(view);
        bitmpaDrawable.setBounds(0, 0, bitmpaDrawable.getIntrinsicWidth(),bitmpaDrawable.getIntrinsicHeight());
        mAddImgSpan = new MyImageSpan(bitmpaDrawable,unSpanText.showText.toString());
        final int start = unSpanText.start;
        final int end = unSpanText.end;
        spannableString.setSpan(mAddImgSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAddTouchSpan = new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mParentActivity!=null)
                    mParentActivity.finish();
            }
        });
        spannableString.setSpan(mAddTouchSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
        setSelection(spannableString.length());
    }


    /**
     * Example: spans at 0 to 4 and 4 to 7 in text of length 9 give the sorted list [0,0,4,4,7,9],
     * read as the pairs 0–0, 4–4 and 7–9, so only the range 7 to 9 is returned. Pairing this way
     * holds only while the image spans do not overlap.
     */
    private List<UnSpanText> getAllTexts(MyImageSpan[] spans,Editable edittext) {
        List<UnSpanText> texts=new ArrayList<>();
        //存储spanEnd和SpanStart的集合，以下标区分是start还是end
        List<Integer> sortStartEnds=new ArrayList<>();
        sortStartEnds.add(0);//因为是集合，为了避免之后获取非span的起始索引需要处理第一个位置的代码，所以这里先添加一个0
        for (MyImageSpan myImageSpan : spans) {
            sortStartEnds.add(edittext.getSpanStart(myImageSpan));
            sortStartEnds.add(edittext.getSpanEnd(myImageSpan));
        }
        sortStartEnds.add(edittext.length());//为了避免之后获取非span的起始索引需要处理最后一个位置的代码，所以这里先添加一个文本长度
        Collections.sort(sortStartEnds);
        for (int i = 0; i < sortStartEnds.size(); i+=2) {
            int start=sortStartEnds.get(i);
            int end=sortStartEnds.get(i+1);
            CharSequence text=edittext.subSequence(start, end);
            if(!TextUtils.isEmpty(text)) {//排除start和end下标中间内容为空的item
                texts.add(new UnSpanText(start,end,text));
            }
        }
        return texts;
    }





    /**
     * The bitmap is the measured text size plus textPadding on each side, e.g. text bounds of
     * 60x20 and a padding of 6 give a 72x32 bitmap. The text baseline sits at the text height plus
     * the padding.
     */
    private BitmapDrawable drawImageSpan(final int measuredWidth,final String spanText){
        textPaint.setColor(getCurrentTextColor());
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getContext().getResources().getDimensionPixelOffset(R.dimen.small_textsize));
        textPaint.getTextBounds(spanText, 0, spanText.length(), textRect);
        //提及span的内边距
        int textPadding = getResources().getDimensionPixelOffset(R.dimen.common_dp_6);
        Bitmap b = Bitmap.createBitmap(
                textRect.right- textRect.left + textPadding * 2,
                textRect.bottom - textRect.top + textPadding *2,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawText(spanText,textPadding,textRect.bottom - textRect.top + textPadding,textPaint);
        Drawable background = getResources().getDrawable(R.drawable.cloud_edittext_common_mentions_background);
        background.setBounds(
                0,
                0,
                textRect.right- textRect.left + textPadding * 2,
                textRect.bottom - textRect.top + textPadding *2
        );
        background.draw(c);
        return new BitmapDrawable(b);
    }

    /**
     * Adds up the character counts of the texts kept by the given spans.
     */
    private int getSpansStringLength(MyImageSpan[] spans){
        int length = 0;
        for(MyImageSpan mayImageSpan:spans){
            length+= mayImageSpan.getShowText().toString().length();
        }
        return length;
    }

    /**
     * Builds a single-line chip view with the mentions background and black text, wrapped in a
     * padded FrameLayout, to be turned into a bitmap. In edit state, the shared cancel icon gets
     * bounds scaled up by density and sits to the right of the text.
     */
    public View getSpanView(Context context, String text, int maxWidth, int maxHeight){
        TextView view = new TextView(context);
        view.setMaxHeight(maxHeight);
        if(mIsEditState){
            rightDrawable.setBounds(0, 0,
                    (int)(rightDrawable.getIntrinsicWidth()*ScreenlUtil.getDensity(getContext())),
                    (int)(rightDrawable.getIntrinsicHeight()*ScreenlUtil.getDensity(getContext())));
            view.setCompoundDrawables(null, null, rightDrawable, null);
            view.setCompoundDrawablePadding(drawablePadding);
        }
        view.setText(text);
        view.setSingleLine(true);
        view.setTextSize(getContext().getResources().getDimensionPixelOffset(R.dimen.small_textsize));
        view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.cloud_edittext_common_mentions_background));
        view.setTextColor(getContext().getResources().getColor(R.color.common_text_black_color));
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setPadding(itemPadding,itemPadding,itemPadding,itemPadding);

        frameLayout.addView(view);
        return frameLayout;
    }

    /**
     * Wraps the add icon in a FrameLayout with the same padding as the other chips.
     */
    public View getAddSpanView(Context context){
        ImageView view = new ImageView(getContext());
        view.setImageDrawable(addDrawable);
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setPadding(itemPadding,itemPadding,itemPadding,itemPadding);
        frameLayout.addView(view);
        return frameLayout;
    }

    /**
     * Turns a plain OnClickListener into a ClickableSpan that LinkMovementMethod calls when the
     * span's text is tapped.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;
        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }
    }

    /**
     * A range of the text with its characters. It holds each new chip's range in addAllSpan and
     * the plain gaps between spans in getAllTexts.
     */
    private class UnSpanText {
        public int start;//上一个span的结束位置
        public int end;//下一个span的开始位置
        public CharSequence showText;

        public UnSpanText(int start, int end, CharSequence showText) {
            this.start = start;
            this.end = end;
            this.showText = showText;
        }
    }

    /**
     * Keeps the string a chip stands for, so getAllReturnStringList can read it back from the
     * span.
     */
    private class MyImageSpan extends ImageSpan {
        private String showText;

        public MyImageSpan(Drawable d,String showText) {
            super(d);
            this.showText = showText;
        }
        public String getShowText() {
            return showText;
        }


    }

    /**
     * Holds one chip's range and spans during the worker loop, so the spans can be attached after
     * all names are appended.
     */
    private class SpanData{
        public int start;
        public int end;
        public MyImageSpan myImageSpan;
        public ClickableSpan clickableSpan;
    }
}

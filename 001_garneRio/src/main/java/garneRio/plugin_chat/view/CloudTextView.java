/*
 * Shows a list of people as chips inside an EditText that cannot be typed into. Each person's
 * real_name is appended to a SpannableStringBuilder, and an ImageSpan covers that range with a
 * bitmap of a padded TextView that has a background. setContacts stores the list, the host
 * activity and a flag, then builds the first page of up to 20 chips on a Timer thread. showMore
 * builds each later page of 20 on a new Thread. Both paths show the host's loading indicator,
 * build the spans off the main thread, then post setText and dismissLoad to the main looper.
 */
package garneRio.plugin_chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.support.db.dbdata.person.PersonData;
import com.support.util.ScreenlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import garneRio.plugin_chat.R;
import garneRio.plugin_chat.ui.BatchSendingStateDetailActivity;
import garneRio.plugin_chat.utils.UIUtils;

public class CloudTextView extends EditText {
    /**
     * Text plus chip spans under construction; the background job fills it and the main-thread
     * post hands it to setText.
     */
    private SpannableStringBuilder mSpannableStringBuilder;
    /**
     * Number of 20-item pages already shown; initSpan sets it to 1 and each finished showMore adds
     * 1.
     */
    private int mDataIndex;
    private  List<PersonData> mContactEntities;
    /**
     * Host activity, used for the loading indicator, for running work on the UI thread and for
     * hiding its show-more control; setContacts sets it before any use.
     */
    private BatchSendingStateDetailActivity mParentActivity;
    /**
     * Read in pixels by init and applied on all four sides of each chip's FrameLayout in
     * getSpanView.
     */
    private int itemPadding; //item间边距
    /**
     * Passed back unchanged to setShowMoreVIsible once the last page is loaded.
     */
    private int mShowFlag;
    /**
     * True while a showMore job runs; checked and set on the calling thread, cleared in the
     * main-thread post.
     */
    private boolean mLoadingMore;
    /**
     * All three constructors end in init, so keyboard input is off and itemPadding is set however
     * the view is created.
     */
    public CloudTextView(Context context) {
        super(context);
        init();
    }

    public CloudTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CloudTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setTextSize(getContext().getResources().getDimension(R.dimen.message_text_size));
        paint.setColor(Color.GRAY);
        super.onDraw(canvas);
    }

    /**
     * Builds chips only when the list has at least one entry; an empty list leaves the text as it
     * is.
     */
    private void initData(){
        if(mContactEntities.size()>0){
            initSpan(getContext());
        }
    }

    /**
     * Starts a fresh builder, then after a 50 ms delay builds spans for entries 0 up to min(size,
     * 20) - 1 on the Timer's thread.
     */
    private void initSpan(final Context context){
        mParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mParentActivity.showLoad();
            }
        });
        // The local and the field point to the same new builder, so the field holds what the timer
        // thread fills.
        final SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();
        this.mSpannableStringBuilder = mSpannableStringBuilder;
        final Context appContext = context.getApplicationContext();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling the timer inside its only task lets its thread end after this run.
                timer.cancel();
                ArrayList<SpanData> spanDatas = new ArrayList<SpanData>();
                // The upper bound is min(size, 20): 45 entries give 20, 7 entries give 7.
                for (int i = 0; i < (mContactEntities.size() > 20 ? 20 : mContactEntities.size()); i++) {
                    PersonData personData = mContactEntities.get(i);
                    SpanData spanData = new SpanData();
                    String showText = personData.real_name;
                    mSpannableStringBuilder.append(showText);
                    // Records the appended name's range; if the builder held 10 chars and the name
                    // is "Ann", start is 10 and end is 13.
                    UnSpanText unSpanText = new UnSpanText(mSpannableStringBuilder.length()-showText.length(),mSpannableStringBuilder.length(),showText);

                    //draw
                    View spanView = getSpanView(appContext,unSpanText.showText.toString(),getMeasuredWidth(),getMeasuredHeight());
                    // Each chip image is rendered from the view, which is capped at this view's
                    // measured width and height.
                    final BitmapDrawable bitmpaDrawable = (BitmapDrawable) UIUtils.convertViewToDrawable(spanView);
                    // Bounds are the bitmap's intrinsic size divided by ScreenlUtil.getDensity; a
                    // 300 by 90 bitmap at 3 gets bounds of 100 by 30.
                    bitmpaDrawable.setBounds(0,0,
                            (int) (bitmpaDrawable.getIntrinsicWidth()/ ScreenlUtil.getDensity(getContext())),
                            (int) (bitmpaDrawable.getIntrinsicHeight()/ScreenlUtil.getDensity(getContext())));

                    MyImageSpan what = new MyImageSpan(bitmpaDrawable,unSpanText.showText.toString());
                    spanData.start = unSpanText.start;
                    spanData.end = unSpanText.end;
                    spanData.myImageSpan=what;
                    spanDatas.add(spanData);
                }
                // Spans are attached only after all names are appended, each over exactly its
                // name; SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the
                // chip.
                for(int i=0;i<spanDatas.size();i++){
                    SpanData spanData = spanDatas.get(i);
                    mSpannableStringBuilder.setSpan(spanData.myImageSpan, spanData.start,
                            spanData.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // setText and dismissLoad touch views, so they are posted to the main looper
                // instead of running on the timer thread.
                new Handler(appContext.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        setText(mSpannableStringBuilder);
                        CloudTextView.this.invalidate();
                        mParentActivity.dismissLoad();
                    }
                });
            }
        }, 50);

        // Set right after scheduling, before the delayed task runs, so a showMore call made in
        // that window starts its page at index 20.
        mDataIndex = 1;
    }

    /**
     * Loads the next page of up to 20 chips if one remains and none is loading. Pages needed are
     * ceil(size / 20); with 45 entries that is 3, so calls proceed while mDataIndex is 1 or 2.
     */
    public  void showMore(){
        final double index = mContactEntities.size()/20d;
        if(Math.ceil(index)>mDataIndex && !mLoadingMore) {
            mLoadingMore = true;
            mParentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mParentActivity.showLoad();
                }
            });
            // Starts from a copy of the current text, so the spans of earlier pages carry over and
            // new names go after them.
            mSpannableStringBuilder = new SpannableStringBuilder(getText());
            final Context appContext = getContext().getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<SpanData> spanDatas = new ArrayList<SpanData>();
                    // The range runs from mDataIndex*20 up to the smaller of mDataIndex*20+20 and
                    // size; with 45 entries it is 20 to 39 when mDataIndex is 1, and 40 to 44 when
                    // it is 2.
                    for (int i = mDataIndex * 20; i < ((mContactEntities.size() - mDataIndex * 20) > 20 ? mDataIndex * 20 + 20 : mContactEntities.size()); i++) {
                        PersonData personData = mContactEntities.get(i);
                        SpanData spanData = new SpanData();
                        String showText = personData.real_name;
                        mSpannableStringBuilder.append(showText);
                        UnSpanText unSpanText = new UnSpanText(mSpannableStringBuilder.length() - showText.length(), mSpannableStringBuilder.length(), showText);

                        //draw
                        View spanView = getSpanView(appContext, unSpanText.showText.toString(), getMeasuredWidth(), getMeasuredHeight());
                        final BitmapDrawable bitmpaDrawable = (BitmapDrawable) UIUtils.convertViewToDrawable(spanView);
                        bitmpaDrawable.setBounds(0,0,
                                (int) (bitmpaDrawable.getIntrinsicWidth()/ScreenlUtil.getDensity(getContext())),
                                (int) (bitmpaDrawable.getIntrinsicHeight()/ScreenlUtil.getDensity(getContext())));

                        MyImageSpan what = new MyImageSpan(bitmpaDrawable, unSpanText.showText.toString());
                        spanData.start = unSpanText.start;
                        spanData.end = unSpanText.end;
                        spanData.myImageSpan = what;
                        spanDatas.add(spanData);
                    }
                    for (int i = 0; i < spanDatas.size(); i++) {
                        SpanData spanData = spanDatas.get(i);
                        mSpannableStringBuilder.setSpan(spanData.myImageSpan, spanData.start,
                                spanData.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // The page counter and loading flag change only here on the main thread, after
                    // the text is set, so the next showMore reads the advanced index.
                    new Handler(appContext.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            setText(mSpannableStringBuilder);
                            mParentActivity.dismissLoad();
                            mDataIndex++;
                            mLoadingMore = false;
                            // When the last page is shown (with 45 entries, mDataIndex reaching
                            // 3), the host hides its show-more control for mShowFlag.
                            if (Math.ceil(index) == mDataIndex&&mParentActivity instanceof BatchSendingStateDetailActivity) {
                                mParentActivity.setShowMoreVIsible(mShowFlag, false);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Entry point: keeps the list by reference, because the background jobs read it later, stores
     * the host and flag, then builds the first page.
     */
    public void setContacts(List<PersonData> contactEntities,BatchSendingStateDetailActivity activity,int showFlag) {
        this.mContactEntities = contactEntities;
        mParentActivity = activity;
        mShowFlag = showFlag;
        initData();
    }

    /**
     * Range and text of one name just appended to the builder.
     */
    private class UnSpanText {
        public UnSpanText(final int start, final int end, final CharSequence showText) {
            this.start = start;
            this.end = end;
            this.showText = showText;
        }

        public int start;

        public int end;

        public CharSequence showText;
    }

    /**
     * Pairs a chip span with the range it will cover, so spans can be attached after all names are
     * appended.
     */
    private class SpanData{
        public int start;

        public int end;

        public MyImageSpan myImageSpan;
    }

    /**
     * Removing the key listener stops typing into the field; itemPadding is read here because
     * getSpanView needs it.
     */
    private void init() {
        itemPadding= getResources().getDimensionPixelSize(R.dimen.common_dp_3);
        setKeyListener(null);
    }

    /**
     * Returns true for any non-null text, including an empty string.
     */
    public boolean checkInputSpan(String showText) {
        if(showText!=null){
            return true;
        }
        return false;
    }

    /**
     * Empties the text and rebuilds the first page from the stored list, which resets mDataIndex
     * to 1; setContacts must have run first.
     */
    public void clearSpans(){
        mSpannableStringBuilder = new SpannableStringBuilder();
        setText(mSpannableStringBuilder);
        initData();
    }

    /**
     * Builds the view drawn into a chip: a single-line TextView with this view's text size, text
     * color and the mentions background, wrapped in a FrameLayout padded by itemPadding so chips
     * have space around them.
     */
    public View getSpanView(Context context,String showText,int maxWidth,int maxHeight) {
        TextView view = new TextView(context);
        view.setMaxWidth(maxWidth);
        view.setMaxHeight(maxHeight);
        view.setText(showText);
        view.setSingleLine(true);
        view.setTextSize(getTextSize());
        view.setBackgroundDrawable(getContext().getResources().
                getDrawable(R.drawable.cloud_edittext_common_mentions_background));
        view.setTextColor(getCurrentTextColor());

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        frameLayout.addView(view);
        return frameLayout;
    }

    /**
     * ImageSpan that also keeps the name it covers, readable through getShowText.
     */
    private class MyImageSpan extends ImageSpan{

        private String showText;

        public MyImageSpan(Drawable d,String showText) {
            super(d);
            this.showText=showText;
        }

        public String getShowText(){
            return showText;
        }
    }
}

/*
 * Shows a scrollable grid of days, seven columns wide and six rows tall, with Monday in the first
 * column. It runs from a chosen first day for a set span of days. Grid positions are the shared
 * coordinate: blank cells fill the columns before the first day, and the selection, image and
 * enable maps are all keyed by position, which getCalendarIndex derives from a Date. Public
 * setters change these maps, then ask DayAdapter to redraw one cell or every cell with a payload
 * code, and DayHolder redraws only the part that code names. Clicks go through clickDay, which
 * updates the selection state and fires the single-date and multi-date listeners.
 */
package garneRio.plugin_live.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.layout.UnDoubleClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import garneRio.plugin_live.R;

public class MyCalendarView extends LinearLayout {

    // milliseconds in one day
    private static final long DAY_MILLIS = 86400000L;

    /**
     * Seven columns by six visible rows, so 42 cells fill the view; setStartDate also uses 42 as
     * the smallest allowed span.
     */
    private final int SPAN_COUNT = 7;
    private final int LINE_COUNT = 6;

    /**
     * Days shown after the first day when no span is given; with the blank lead-in cells it sets
     * the adapter's item count.
     */
    private final int DEFAULT_DAY_SPAN = 400;
    private final int DEFAULT_IMAGE = R.drawable.my_calendar_orange_oval;
    private final int DEFAULT_IMAGEC = R.drawable.my_calendar_red_oval;

    /**
     * Payload codes passed to notifyItemChanged and notifyItemRangeChanged; onBindViewHolder
     * switches on them to redraw only one part of a cell.
     */
    private final int UPDATE_SELECT = 1;
    private final int UPDATE_IMAGE = 2;
    private final int UPDATE_IMAGEC = 3;
    private final int UPDATE_ENABLE = 4;

    /**
     * mTool holds the first day while initView and setStartDate run, but getCalendarIndex also
     * overwrites it, so the first day is cached in mFirstDayMillis. mTempC is scratch space for
     * converting dates.
     */
    private final Calendar mTool = Calendar.getInstance(Locale.getDefault());
    private final Calendar mTempC = Calendar.getInstance(Locale.getDefault());

    /**
     * Number of blank cells before the first day: 0 when it is a Monday, up to 6 when it is a
     * Sunday.
     */
    private int mFirstDayIndex = 0;

    /**
     * Time of the first day, which keeps the time of day mTool had; every cell time is this value
     * plus whole days.
     */
    private long mFirstDayMillis = 0;

    private int mDateDaySpan = DEFAULT_DAY_SPAN;

    /**
     * Enables multi-selection; mMultChangeSelected additionally lets the primary selected day be
     * deselected in that mode.
     */
    private boolean mMultSelected = false;
    private boolean mMultChangeSelected = false;

    /**
     * Selected dates keyed by grid position; in single mode it holds only the entry at mSelected.
     */
    private final SparseArray<Date> mSelectArray = new SparseArray<>();

    /**
     * Drawable resource per grid position for the corner image and, below, the centre image; a
     * missing key or 0 hides the image.
     */
    private final SparseIntArray mImageArray = new SparseIntArray();
    private final SparseIntArray mImageArrayC = new SparseIntArray();

    /**
     * When false every day is enabled; when true only positions mapped to true in mSelectEnable
     * are enabled.
     */
    private boolean mOpenEnable = false;
    private final SparseBooleanArray mSelectEnable = new SparseBooleanArray();

    private GridLayoutManager manager;
    private DayAdapter dayAdapter;

    /**
     * Grid position of the primary selected day, returned by getSelectDate and the day reported to
     * onDateChangeListener.
     */
    private int mSelected;

    private ColorStateList mCurrentColor,mNormalColor;

    public MyCalendarView(Context context) {
        super(context);
        initView();
    }

    public MyCalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyCalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyCalendarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Builds divider, grid and divider, all stacked vertically. In the layout editor only the week
     * header is inflated, so fields such as dayAdapter stay null there.
     */
    private void initView(){
        setOrientation(LinearLayout.VERTICAL);
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.view_my_calendar_week_layout,this,true);
        if(!isInEditMode()) {
            Resources resources = context.getResources();
            mCurrentColor = resources.getColorStateList(R.color.my_calendar_view_text_color_current_month);
            mNormalColor = resources.getColorStateList(R.color.my_calendar_view_text_color_normal);
            int dividercolor = Color.rgb(238, 238, 238);
            View divider = new View(context);
            divider.setBackgroundColor(dividercolor);
            addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            int month = mTool.get(Calendar.MONTH);
            int year = mTool.get(Calendar.YEAR);
            Date date = mTool.getTime();
            long millis = mTool.getTimeInMillis();
            // The calendar starts on the first of the month six months back. For a current month
            // of March (index 2), 2 - 6 = -4 becomes 8, which is September of the previous year.
            month -= 6;
            if (month < 0) {
                month += 12;
                mTool.set(year - 1, month, 1);
            } else {
                mTool.set(year, month, 1);
            }
            mFirstDayIndex = getFirstDayIndex();
            mFirstDayMillis = mTool.getTimeInMillis();
            // Selects today. Rounding absorbs an hour gained or lost across daylight saving, and
            // adding mFirstDayIndex skips the blank cells.
            mSelected = (int) Math.round((double) (millis - mFirstDayMillis) / DAY_MILLIS) + mFirstDayIndex;
            mSelectArray.put(mSelected, date);
            float itemheight = resources.getDimension(R.dimen.my_calendar_item_height);
            RecyclerView recycler = new RecyclerView(context);
            manager = new GridLayoutManager(context, SPAN_COUNT);
            DefaultItemAnimator animator = new DefaultItemAnimator();
            animator.setSupportsChangeAnimations(false);
            recycler.setItemAnimator(animator);
            recycler.setLayoutManager(manager);
            recycler.setHasFixedSize(true);
            // Keeps a full screen of 42 cells of view type 0 for reuse.
            recycler.getRecycledViewPool().setMaxRecycledViews(0, SPAN_COUNT * LINE_COUNT);
            int paddingbottom = resources.getDimensionPixelOffset(R.dimen.common_dp_5);
            // Fixes the grid at six rows plus bottom padding. Clipping is off, so drawing can
            // spill into that padding.
            int height = (int) (itemheight * (LINE_COUNT) + 0.5f) + paddingbottom;
            recycler.setPadding(0, 0, 0, paddingbottom);
            recycler.setClipToPadding(false);
            recycler.setClipChildren(false);
            dayAdapter = new DayAdapter();
            recycler.setAdapter(dayAdapter);
            addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            // Puts the row holding today at the top.
            manager.scrollToPositionWithOffset(mSelected, 0);
            View divider1 = new View(context);
            divider1.setBackgroundColor(dividercolor);
            addView(divider1, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }
    }

    private onDateChangeListener changeListener;

    private onMultDateChangeListener multChangeListener;

    public void setOnDateChangeListener(onDateChangeListener listener){
        changeListener = listener;
    }

    public void setOnMultDateChangeListener(onMultDateChangeListener listener){
        multChangeListener = listener;
    }

    /**
     * Turning multi-selection off collapses the selection to the primary day and redraws every
     * cell's selected state. Turning it on keeps the current selection.
     */
    public void setMultSelected(boolean mult){
        if(mMultSelected != mult) {
            mMultSelected = mult;
            if(!mMultSelected) {
                Date date = mSelectArray.get(mSelected);
                mSelectArray.clear();
                mSelectArray.put(mSelected, date);
                dayAdapter.notifyItemRangeChanged(0, dayAdapter.getItemCount(), UPDATE_SELECT);
            }
        }
    }

    /**
     * Selects a date inside the grid; null and out-of-range dates are ignored. In multi mode the
     * date becomes the primary day and is added if it was not already selected. In single mode the
     * selection moves and both the old and new cells are redrawn. The listener fires only when the
     * primary position changes, but the grid always scrolls to the date.
     */
    public void selectDate(Date date){
        if(date != null) {
            int index = getCalendarIndex(date);
            if(index >= mFirstDayIndex && index < dayAdapter.getItemCount()) {
                if (mSelected != index) {
                    if(mMultSelected){
                        mSelected = index;
                        if(mSelectArray.get(mSelected,null) == null) {
                            mSelectArray.put(mSelected, date);
                            dayAdapter.notifyItemChanged(mSelected, UPDATE_SELECT);
                        }
                    }else {
                        int oldpos = mSelected;
                        mSelected = index;
                        mSelectArray.remove(oldpos);
                        mSelectArray.put(mSelected, date);
                        dayAdapter.notifyItemChanged(mSelected, UPDATE_SELECT);
                        dayAdapter.notifyItemChanged(oldpos, UPDATE_SELECT);
                    }
                    dateChange(date);
                }
                manager.scrollToPositionWithOffset(index, 0);
            }
        }
    }

    public void setTodayStartDate(){
        setStartDate(new Date());
    }

    public boolean setStartDate(Date date){
        return setStartDate(date,mDateDaySpan);
    }

    /**
     * Rebuilds the grid to start at date and run for daySpans days, then selects today. It returns
     * false and changes nothing unless today lies inside the new range.
     */
    public boolean setStartDate(Date date,int daySpans){
        if(date == null)
            return false;
        // A span shorter than 42 is raised so the six visible rows are always filled.
        if(daySpans < LINE_COUNT * SPAN_COUNT)
            daySpans = LINE_COUNT * SPAN_COUNT;
        mTempC.setTime(date);
        long startTime = mTempC.getTimeInMillis();
        long curTiem = System.currentTimeMillis();
        // Example: a start 10 days ago with the default span of 400 passes, since now falls
        // between start and start + 400 days. A start tomorrow fails the first test.
        if(startTime <= curTiem && startTime + daySpans * DAY_MILLIS > curTiem) {
            mDateDaySpan = daySpans;
            // Only the date fields of mTool are set, so it keeps its earlier time of day and cell
            // times stay whole days apart.
            mTool.set(mTempC.get(Calendar.YEAR), mTempC.get(Calendar.MONTH), mTempC.get(Calendar.DAY_OF_MONTH));
            mFirstDayIndex = getFirstDayIndex();
            mFirstDayMillis = mTool.getTimeInMillis();
            // Images and enable flags are keyed by position, and positions now refer to different
            // dates, so they are cleared.
            resetData();
            mTempC.setTimeInMillis(System.currentTimeMillis());
            int year =mTempC.get(Calendar.YEAR),month = mTempC.get(Calendar.MONTH), day = mTempC.get(Calendar.DAY_OF_MONTH);
            mTool.set(year,month,day);
            mSelected = (int) Math.round((double) (mTool.getTimeInMillis() - mFirstDayMillis) / DAY_MILLIS) + mFirstDayIndex ;
            Date today = mTool.getTime();
            mSelectArray.clear();
            mSelectArray.put(mSelected,today);
            dateChange(today);
            // Positions before the new first day and the item count change, so every cell is
            // rebound.
            dayAdapter.notifyDataSetChanged();
            manager.scrollToPositionWithOffset(mSelected, 0);
            return true;
        }
        return false;
    }

    public void setDateImage(Date date){
        setDateImage(date,DEFAULT_IMAGE);
    }

    /**
     * Only records the image; the cell is not redrawn until updateDateImage or a rebind. A date
     * outside the grid is stored under a position no cell uses.
     */
    public void setDateImage(Date date,@DrawableRes int res){
        if(date != null)
            mImageArray.put(getCalendarIndex(date),res);
    }

    public void setDateImageWithUpdate(Date date){
        setDateImageWithUpdate(date,DEFAULT_IMAGE);
    }

    /**
     * Records the image and redraws just that cell's corner image.
     */
    public void setDateImageWithUpdate(Date date,@DrawableRes int res){
        if(date != null) {
            int index = getCalendarIndex(date);
            mImageArray.put(index, res);
            dayAdapter.notifyItemChanged(index, UPDATE_IMAGE);
        }
    }

    public void updateDateImage(){
        dayAdapter.notifyItemRangeChanged(0,dayAdapter.getItemCount(),UPDATE_IMAGE);
    }

    public void setDateImage(List<Date> list){
        setDateImage(list,DEFAULT_IMAGE);
    }

    /**
     * Records each date, then redraws every cell once; a null or empty list does nothing.
     */
    public void setDateImage(List<Date> list,@DrawableRes int res){
        if(list != null && list.size() != 0) {
            for (Date date : list)
                setDateImage(date,res);
            updateDateImage();
        }
    }

    /**
     * Clears the map without redrawing; cells still show their old images until rebound.
     */
    public void clearDateImage(){
        mImageArray.clear();
    }

    public void clearDateImageWithUpdate(){
        clearDateImage();
        updateDateImage();
    }

    public void setDateImageC(Date date){
        setDateImageC(date,DEFAULT_IMAGEC);
    }

    /**
     * Same as setDateImage but for the centre image, which defaults to the red oval.
     */
    public void setDateImageC(Date date,@DrawableRes int res){
        if(date != null)
            mImageArrayC.put(getCalendarIndex(date),res);
    }

    public void setDateImageCWithUpdate(Date date){
        setDateImageCWithUpdate(date,DEFAULT_IMAGEC);
    }

    public void setDateImageCWithUpdate(Date date,@DrawableRes int res){
        if(date != null) {
            int index = getCalendarIndex(date);
            mImageArrayC.put(index, res);
            dayAdapter.notifyItemChanged(index, UPDATE_IMAGEC);
        }
    }

    public void updateDateImageC(){
        dayAdapter.notifyItemRangeChanged(0,dayAdapter.getItemCount(),UPDATE_IMAGEC);
    }

    public void setDateImageC(List<Date> list){
        setDateImageC(list,DEFAULT_IMAGEC);
    }

    public void setDateImageC(List<Date> list,@DrawableRes int res){
        if(list != null && list.size() != 0) {
            for (Date date : list)
                setDateImageC(date,res);
            updateDateImageC();
        }
    }

    public void clearDateImageC(){
        mImageArrayC.clear();
    }

    public void clearDateImageCWithUpdate(){
        clearDateImageC();
        updateDateImageC();
    }

    public void clearDateEnable(){
        mSelectEnable.clear();
    }

    public void clearDateEnableWithUpdate(){
        clearDateEnable();
        updateDateEnable();
    }

    /**
     * Switches between all days enabled and only the listed days enabled, redrawing every cell
     * when the mode changes.
     */
    public void openEnable(boolean open){
        if(mOpenEnable != open){
            mOpenEnable = open;
            updateDateEnable();
        }
    }

    public int setDateEnable(Date date){
        return setDateEnable(date,true);
    }

    /**
     * Records the enable flag and returns the grid position, or -1 for a null date. The cell is
     * not redrawn.
     */
    public int setDateEnable(Date date,boolean enable){
        if(date == null)return -1;
        int index = getCalendarIndex(date);
        mSelectEnable.put(index,enable);
        return index;
    }

    public void setDateEnableWithUpdate(Date date){
        setDateEnableWithUpdate(date,true);
    }

    public void setDateEnableWithUpdate(Date date,boolean enable){
        int index = setDateEnable(date,enable);
        // The -1 returned for null skips the redraw.
        if(index >= 0)
            dayAdapter.notifyItemChanged(index,UPDATE_ENABLE);
    }

    public void setDateEnable(List<Date> list){
        setDateEnable(list,true);
    }

    public void setDateEnable(List<Date> list,boolean enable){
        if(list != null && !list.isEmpty()) {
            for (Date date : list)
                setDateEnable(date,enable);
            updateDateEnable();
        }
    }

    public void updateDateEnable(){
        dayAdapter.notifyItemRangeChanged(0,dayAdapter.getItemCount(),UPDATE_ENABLE);
    }

    /**
     * Returns null if the primary position has no entry.
     */
    public Date getSelectDate(){
        return mSelectArray.get(mSelected);
    }

    /**
     * SparseArray keeps its keys sorted, so the dates come out in grid order rather than click
     * order.
     */
    public List<Date> getSelectDates(){
        List<Date> list = new ArrayList<>();
        for (int i = 0, size = mSelectArray.size(); i < size; i++)
            list.add(mSelectArray.valueAt(i));
        return list;
    }

    public Date getCalendarFirstDate(){
        return new Date(mFirstDayMillis);
    }

    /**
     * The last position is item count - 1; removing the blank cells leaves span - 1 days after the
     * first day.
     */
    public Date getCalendarLastDate(){
        return new Date(mFirstDayMillis + DAY_MILLIS * (dayAdapter.getItemCount() - 1 - mFirstDayIndex));
    }

    /**
     * Maps the weekday of mTool to a Monday-first column; Monday falls to the default case, 0.
     */
    private int getFirstDayIndex(){
        switch (mTool.get(Calendar.DAY_OF_WEEK)){
            case Calendar.TUESDAY:
                return 1;
            case Calendar.WEDNESDAY:
                return 2;
            case Calendar.THURSDAY:
                return 3;
            case Calendar.FRIDAY:
                return 4;
            case Calendar.SATURDAY:
                return 5;
            case Calendar.SUNDAY:
                return 6;
            default:
                return 0;
        }
    }

    private class DayAdapter extends RecyclerView.Adapter<DayHolder>{
        @Override
        public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DayHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_my_calendar_day_layout,parent,false));
        }

        @Override
        public void onBindViewHolder(DayHolder holder,int position, List<Object> payloads) {
            // An empty payload list means a full rebind. Otherwise each code redraws one part, and
            // blank lead-in cells ignore all codes.
            if(payloads.isEmpty()){
                onBindViewHolder(holder,position);
            }else if(position >= mFirstDayIndex){
                for(Object obj:payloads){
                    switch ((int)obj){
                        case UPDATE_SELECT:
                            holder.checkSelected();
                            break;
                        case UPDATE_IMAGE:
                            holder.updateImage();
                            break;
                        case UPDATE_IMAGEC:
                            holder.updateCenterImage();
                            break;
                        case UPDATE_ENABLE:
                            holder.checkEnable();
                            break;
                    }
                }
            }
        }

        @Override
        public void onBindViewHolder(DayHolder holder,int position) {
            // Blank cells come before the first day; for other positions the date is the first day
            // plus position - mFirstDayIndex days.
            if(position < mFirstDayIndex){
                holder.empayHolder();
            }else{
                long timeMillis = mFirstDayMillis + DAY_MILLIS * (position - mFirstDayIndex);
                holder.setDay(timeMillis);
            }
        }

        @Override
        public int getItemCount() {
            // Example: a 400-day span starting on a Wednesday gives 2 blank cells + 400 = 402
            // items.
            return mDateDaySpan + mFirstDayIndex;
        }
    }

    private class DayHolder extends RecyclerView.ViewHolder{
        Calendar mCalendar = Calendar.getInstance(Locale.getDefault());
        TextView dayText;
        ImageView image,centerImage;

        DayHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.my_calendar_day_text);
            image = itemView.findViewById(R.id.my_calendar_day_image);
            centerImage = itemView.findViewById(R.id.my_calendar_day_center_image);
            // A click notifies the multi-date listener only when clickDay changed the selection,
            // passing the cell's new selected state.
            itemView.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    if(clickDay(DayHolder.this))
                        if(mMultSelected) multDateChange(mCalendar.getTime(), dayText.isSelected());
                }
            });
        }

        /**
         * Stores the day in mCalendar, which clickDay reads, then redraws every part of the cell.
         */
        void setDay(long timeMillis){
            mCalendar.setTimeInMillis(timeMillis);
            int year = mCalendar.get(Calendar.YEAR),month = mCalendar.get(Calendar.MONTH), day = mCalendar.get(Calendar.DAY_OF_MONTH);
            // On the first of a month the label shows the 1-based month number followed by a
            // suffix character instead of the day.
            if(day == 1){
                dayText.setText(String.format(Locale.getDefault(),"%d月",month + 1));
            }else {
                dayText.setText(String.valueOf(day));
            }
            checkCurrentDay(year,month,day);
            checkSelected();
            updateImage();
            updateCenterImage();
            // Runs after the image updates, so a disabled day hides any images just shown.
            checkEnable();
        }

        /**
         * Today's date gets the current colour, every other day the normal colour. The tag
         * remembers which list is applied, so the colour is set only when it changes.
         */
        void checkCurrentDay(int year,int month,int day){
            mTempC.setTimeInMillis(System.currentTimeMillis());
            if(day == mTempC.get(Calendar.DAY_OF_MONTH) && year == mTempC.get(Calendar.YEAR) && month == mTempC.get(Calendar.MONTH)){
                if(mCurrentColor != dayText.getTag()){
                    dayText.setTag(mCurrentColor);
                    dayText.setTextColor(mCurrentColor);
                }
            }else if(mNormalColor != dayText.getTag()){
                dayText.setTag(mNormalColor);
                dayText.setTextColor(mNormalColor);
            }
        }

        /**
         * Clears a lead-in cell so a recycled holder does not keep an old date, selection or
         * image.
         */
        void empayHolder(){
            dayText.setEnabled(false);
            dayText.setSelected(false);
            dayText.setText("");
            if(image.getVisibility() != View.GONE)
                image.setVisibility(View.GONE);
            if(centerImage.getVisibility() != View.GONE)
                centerImage.setVisibility(View.GONE);
        }

        /**
         * Multi mode checks whether this position has an entry; single mode compares it with the
         * primary position.
         */
        void checkSelected(){
            if(mMultSelected) dayText.setSelected(mSelectArray.get(getLayoutPosition(),null) != null);
            else dayText.setSelected(mSelected == getLayoutPosition());
        }

        void updateImage(){
            int resid = mImageArray.get(getLayoutPosition(),0);
            if(resid == 0){
                if(image.getVisibility() != View.GONE)
                    image.setVisibility(View.GONE);
            }else{
                if(image.getVisibility() != View.VISIBLE)
                    image.setVisibility(View.VISIBLE);
                image.setImageResource(resid);
            }
        }

        void updateCenterImage(){
            int resid = mImageArrayC.get(getLayoutPosition(),0);
            if(resid == 0){
                if(centerImage.getVisibility() != View.GONE)
                    centerImage.setVisibility(View.GONE);
            }else{
                if(centerImage.getVisibility() != View.VISIBLE)
                    centerImage.setVisibility(View.VISIBLE);
                centerImage.setImageResource(resid);
            }
        }

        void checkEnable(){
            // With enabling off every day is enabled; with it on only positions flagged true in
            // mSelectEnable.
            boolean enable = !mOpenEnable || mSelectEnable.get(getLayoutPosition(), false);
            if(!enable){
                if(image.getVisibility() != View.GONE)
                    image.setVisibility(View.GONE);
                if(centerImage.getVisibility() != View.GONE)
                    centerImage.setVisibility(View.GONE);
            }
            dayText.setEnabled(enable);
        }

        boolean isEnabled(){
            return dayText.isEnabled();
        }
    }

    /**
     * Applies a click to the selection and returns true only if it changed. The caller uses that
     * result to decide on notifying the multi-date listener.
     */
    private boolean clickDay(DayHolder holder){
        int pos = holder.getLayoutPosition();
        if(mMultSelected){
            if(mSelectArray.get(pos,null) != null){
                // The last remaining selected day cannot be deselected, so multi mode never ends
                // with an empty selection.
                if(mSelectArray.size() <= 1) return false;          //如果 不允许全部取消，并且当前选取数量为不大于1，则不可取消。应为不允许全部取消。
                if(mMultChangeSelected){
                    if(mSelected == pos){
                        // Passes the primary role to the first selected position in grid order and
                        // reports that date.
                        mSelected = mSelectArray.keyAt(0);
                        dateChange(mSelectArray.valueAt(0));
                        //改变 默认选中的日期 。  用于支持 在 多选日期中 取消 默认选中的日期。所以默认选中的日期，必须是多选日期中的一个
                    }
                }else if(mSelected == pos) return false;                //不支持取消默认选中的日期
                // The day's entry is removed; the clicked cell is redrawn below.
                mSelectArray.remove(pos);
            }else{
                // Disabled days can only be deselected, never added.
                if(!holder.isEnabled()) return false;
                mSelectArray.put(pos,holder.mCalendar.getTime());
            }
        }else{
            // Clicking the already selected day or a disabled day does nothing in single mode.
            if(!holder.isEnabled() || mSelected == pos) return false;               //默认选中日期，如果不支持 多选 ，则不支持 取消默认选中。
            int oldpos = mSelected;
            mSelected = pos;
            mSelectArray.remove(oldpos);
            Date date = holder.mCalendar.getTime();
            mSelectArray.put(mSelected,date);
            // The old cell is redrawn through the adapter, and the clicked cell through
            // holder.checkSelected below.
            dayAdapter.notifyItemChanged(oldpos,UPDATE_SELECT);
            dateChange(date);
        }
        holder.checkSelected();
        return true;
    }

    private int getCalendarIndex(Date date){
        mTempC.setTime(date);
        int year = mTempC.get(Calendar.YEAR),month = mTempC.get(Calendar.MONTH), day = mTempC.get(Calendar.DAY_OF_MONTH);
        // Only the date fields of mTool are ever set, so its time of day stays the same
        // throughout. Differences between its millis are whole days except across a daylight
        // saving change, so they are rounded to the nearest day.
        mTool.set(year,month,day);
        return (int) Math.round((double) (mTool.getTimeInMillis() - mFirstDayMillis) / DAY_MILLIS) + mFirstDayIndex;
    }

    /**
     * Converts a grid position back to a date, or null for blank cells and positions past the end.
     */
    private Date getDateWithIndex(int index){
        return index >= mFirstDayIndex && index < dayAdapter.getItemCount() ? new Date(mFirstDayMillis + (index - mFirstDayIndex) * DAY_MILLIS) : null;
    }

    /**
     * Clears the position-keyed maps without redrawing; setStartDate rebinds everything
     * afterwards.
     */
    private void resetData(){
        clearDateImage();
        clearDateImageC();
        clearDateEnable();
    }

    /**
     * Null dates and a missing listener are ignored.
     */
    private void dateChange(Date date){
        if(date != null && changeListener != null){
            changeListener.onSelectedDayChange(date);
        }
    }

    private void multDateChange(Date date, boolean selected){
        if(date != null && multChangeListener != null){
            multChangeListener.onMultSelectedDayChange(date,selected);
        }
    }

    public interface onDateChangeListener{
        void onSelectedDayChange(Date date);
    }

    public interface onMultDateChangeListener {
        void onMultSelectedDayChange(Date date,boolean select);
    }

}

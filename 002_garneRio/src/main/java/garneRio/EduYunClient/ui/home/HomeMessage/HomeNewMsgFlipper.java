/*
 * A ViewFlipper that rotates home-page cards, built either from HomePageResult messages through
 * start() or from HomeUndoneWorkEntity items through startHomeWork(). A caller first hands over a
 * list with setMsgList or setUndoList and then calls the matching build method. That method clears
 * the children, inflates one card per entry with its own click handler, and starts automatic
 * flipping only when there is more than one card. Both constructors run init(), which sets the
 * interval and the in/out animations. setOnMsgChangeListener hooks the same in-animation to report
 * the displayed index, and resume()/pause() restart or stop the rotation.
 */
package garneRio.EduYunClient.ui.home.HomeMessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.support.util.FileCacheForImage;

import java.util.List;

import garneRio.EduYunClient.R;

public class HomeNewMsgFlipper extends ViewFlipper {
    /**
     * Kept as a field because setOnMsgChangeListener attaches its AnimationListener to this same
     * instance; the out-animation is only needed inside init().
     */
    Animation animIn;
    private OnItemClickListener itemClickListener;
    /**
     * Milliseconds, as setFlipInterval expects, so each card stays about 5 seconds before the next
     * slides in.
     */
    private int interval=5000;
    private int animDuration=500;
    /**
     * Both lists may be set at once; only the build method called last decides which cards are
     * shown, but resume() checks both lists.
     */
    private List<HomePageResult> newMsgList;
    private List<HomeUndoneWorkEntity> undoList;

    /**
     * setOnItemClickListener takes the raw type, so one listener receives a HomePageResult from
     * message cards and a HomeUndoneWorkEntity from homework cards; the implementer must check
     * which type arrived.
     */
    public interface OnItemClickListener<T>{
        void onItemClick(T entry);
    }

    public interface OnMsgChangeListener{
        void onMsgChange(int position);
    }

    public HomeNewMsgFlipper(Context context) {
        super(context);
        init();
    }

    public HomeNewMsgFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        setFlipInterval(interval);

        animIn = AnimationUtils.loadAnimation(getContext(),
                R.anim.anim_viewflip_in);
        setInAnimation(animIn);

        Animation animOut=AnimationUtils.loadAnimation(getContext(),
                R.anim.anim_viewflip_out);
        setOutAnimation(animOut);
    }

    /**
     * Only stores the reference; no views change until start() is called.
     */
    public void setMsgList(List<HomePageResult> list){
        newMsgList=list;
    }

    public void setUndoList(List<HomeUndoneWorkEntity> list){
        undoList=list;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener=listener;
    }

    /**
     * Only one listener is kept: a later call replaces the AnimationListener on animIn. Works from
     * construction on, because init() has already created animIn.
     */
    public void setOnMsgChangeListener(final OnMsgChangeListener listener){
        animIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Read at the end of the in-animation, so it is the index of the card that just
                // appeared. With three cards it reports 1, 2, then 0 after wrapping.
                listener.onMsgChange(getDisplayedChild());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Does nothing when no message list was set, leaving any existing cards in place. An empty
     * list removes every card, adds none, and stops flipping.
     */
    public void start(){
        if(newMsgList!=null){
            removeAllViews();
            for(int i=0;i<newMsgList.size();i++){
                // Inflated without a parent, so the layout's root params are ignored and addView
                // gives the card default params.
                View view=LayoutInflater.from(getContext()).inflate(R.layout.item_home_newmsg,null);
                final HomePageResult item=newMsgList.get(i);
                TextView content=(TextView)view.findViewById(R.id.home_newmsg_content);
                TextView title=(TextView)view.findViewById(R.id.home_newmsg_title);
                TextView time=(TextView)view.findViewById(R.id.home_newmsg_time);
                TextView imgCount=(TextView)view.findViewById(R.id.home_newmsg_imageCount);
                RelativeLayout imgLayout=(RelativeLayout)view.findViewById(R.id.home_newmsg_imagelayout);
                ImageView img=(ImageView)view.findViewById(R.id.home_newmsg_imageView);
                content.setText(item.context);

                // send_time is turned into milliseconds before DateUtil formats it, so it must be
                // set on every item.
                time.setText(DateUtil.getListDate(item.send_time.getTime()));
                title.setText(item.title);
                // A missing or empty image list hides the image block. Otherwise the block shows
                // the total count and loads only the first image's thumbnail; for example, three
                // images display "3" and the thumbnail of imgs[0].
                if(item.imgs==null||item.imgs.size()==0){
                    imgLayout.setVisibility(View.GONE);
                }else {
                    imgLayout.setVisibility(View.VISIBLE);
                    imgCount.setText(String.valueOf(item.imgs.size()));
                    FileCacheForImage.DownloadImage(item.imgs.get(0).thumbnail_img, img,
                            new FileCacheForImage.ImageCacheListener() {
                                @Override
                                public void onStarted(View v, String url) {
                                    ImageView imageView = (ImageView) v;
                                    imageView.setImageResource(R.drawable.defaultimg);
                                }

                                @Override
                                public void onFailed(View v, String url) {
                                    ImageView imageView = (ImageView) v;
                                    imageView.setImageResource(R.drawable.defaultimg);
                                }

                                @Override
                                public void onCompleted(View v, Bitmap bmp, String url, String key) {
                                    ImageView imageView = (ImageView) v;
                                    imageView.setImageBitmap(bmp);
                                }
                            });
                }
                // item is a fresh final local in each iteration, so every card reports its own
                // entry and not the last one in the list.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(itemClickListener!=null){
                            itemClickListener.onItemClick(item);
                        }
                    }
                });
                addView(view);
            }
            // A single card is not rotated. stopFlipping also halts a rotation left running from
            // an earlier, longer list.
            if(newMsgList.size()>1){
                startFlipping();
            }else {
                stopFlipping();
            }
        }
    }

    /**
     * Follows the same clear-inflate-add-flip sequence as start(), but reads undoList and uses the
     * homework card layout. A null list leaves the current cards untouched.
     */
    public void startHomeWork(){
        if(undoList!=null){
            removeAllViews();
            for(int i=0;i<undoList.size();i++){
                View view=LayoutInflater.from(getContext()).inflate(R.layout.item_home_undone_work,null);
                final HomeUndoneWorkEntity item=undoList.get(i);
                TextView content=(TextView)view.findViewById(R.id.home_undo_content);
                TextView title=(TextView)view.findViewById(R.id.home_undo_title);
                TextView type=(TextView)view.findViewById(R.id.home_undo_type);
                TextView time=(TextView)view.findViewById(R.id.home_undo_time);
                RelativeLayout imgLayout=(RelativeLayout)view.findViewById(R.id.home_newmsg_imagelayout);
                // The name is shown in both branches. Only the time depends on create_time and is
                // hidden when there is none.
                if(item.create_time!=null){
                    content.setText(item.consolidation_name);
                    time.setText(DateUtil.getListDate(item.create_time.getTime()));
                }else {
                    content.setText(item.consolidation_name);
                    time.setVisibility(View.GONE);
                }
                // Types 0, 1 and 2 each set a bracketed label. Any other value leaves the type
                // view with whatever text the layout gives it.
                switch (item.consolidation_type){
                    case 0:
                        type.setText("[老师布置]");
                        break;
                    case 1:
                        type.setText("[家长布置]");
                        break;
                    case 2:
                        type.setText("[自己布置]");
                        break;
                }

                title.setText(item.subject_name);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(itemClickListener!=null){
                            itemClickListener.onItemClick(item);
                        }
                    }
                });
                addView(view);
            }
            if(undoList.size()>1){
                startFlipping();
            }else {
                stopFlipping();
            }
        }
    }

    /**
     * Starts flipping when either list has more than one entry, whichever list the current cards
     * were built from.
     */
    public void resume(){
        if(newMsgList!=null && newMsgList.size()>1){
            startFlipping();
        }
        if(undoList!=null && undoList.size()>1){
            startFlipping();
        }
    }

    /**
     * Only stops the rotation; the cards and the current position are kept for resume().
     */
    public void pause(){
        stopFlipping();
    }
}

/*
 * Bottom dialog for a video download: a primary button whose label depends on a status code, a
 * delete button revealed only for a finished download, and a cancel button that dismisses it. The
 * caller passes the status and listeners through one of two constructors, and onCreate binds the
 * views, so the size and status must be set before onCreate runs.
 */
package garneRio.plugin_live.view.pop;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import garneRio.plugin_live.R;

/**
 *  Description.下载提示弹窗
 */

public class DownloadDataPop extends CommonBottomDialog {
    private Context context;
    /**
     * Megabyte count shown in the start-download label; the second constructor leaves it 0 unless
     * setMediaSize is called.
     */
    private int mediaSize=0;
    private TextView Reminder,FirstBtn,DeletBtn;
    /**
     * 1 gives a red pause label, -1 a finished state with play and delete, 2 resume, 3
     * initializing; any other value keeps the start label.
     */
    private int loadingStatu;
    View.OnClickListener mClickListener;
    /**
     * Assigned only by the second constructor, otherwise null.
     */
    View.OnClickListener delteClickListener;
    public DownloadDataPop(Activity context, int loadingStatu, View.OnClickListener onClickListener, int mediaSize) {
        super(context);
        this.context = context;
        mClickListener=onClickListener;
        this.loadingStatu = loadingStatu;
        this.mediaSize=mediaSize;
    }

    public DownloadDataPop(Activity context, int loadingStatu, View.OnClickListener onClickListener, View.OnClickListener deleteClickListener) {
        super(context);
        this.context = context;
        mClickListener=onClickListener;
        this.loadingStatu = loadingStatu;
        this.delteClickListener=deleteClickListener;
    }
    public void setMediaSize(int mediaSize){
        this.mediaSize=mediaSize;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwindow_download_operator);
        Reminder=findViewById(R.id.download_video_reminder);
        FirstBtn=findViewById(R.id.download_video);
        DeletBtn=findViewById(R.id.delete_download_video);
        FirstBtn.setOnClickListener(mClickListener);
        // Default label, replaced by whichever status branch below matches.
        FirstBtn.setText("开始下载("+mediaSize+"M)");
        if(loadingStatu==1){
            FirstBtn.setText("暂停下载");
            FirstBtn.setTextColor(context.getResources().getColor(R.color.red));
        }else if(loadingStatu==-1){
            Reminder.setText("视频已下载完成");
            FirstBtn.setText("播放视频");
            // The delete button appears only in this branch.
            DeletBtn.setVisibility(View.VISIBLE);
            DeletBtn.setOnClickListener(delteClickListener);
        }else if(loadingStatu==2){
            FirstBtn.setText("恢复下载");
        }else if(loadingStatu==3){
            FirstBtn.setText("初始化下载中");
        }
        findViewById(R.id.operator_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}

/*
 * Maps a homework status code to a badge drawable on the given ImageView and makes the view
 * visible; any other code hides the view instead.
 */
package garneRio.EduYunClient.plugin.plugin_homeschool.homework.data;

import android.view.View;
import android.widget.ImageView;

import garneRio.EduYunClient.R;

/**
 * 作业状态：1 待发布，3 待提交，4 已提交，5 已批注；其余状态不显示标记
 */
public class MesStatus {

    public static void MesStatusShow(int mes_status, ImageView imageView) {
        int res;
        switch (mes_status) {
            case 1:
                res = R.drawable.homework_state_unpublished;
                break;
            case 3:
                res = R.drawable.homework_state_unsubmitted;
                break;
            case 4:
                res = R.drawable.homework_state_submitted;
                break;
            case 5:
                res = R.drawable.homework_state_annotated;
                break;
            default:
                // Hiding matters for recycled list rows, which may still show the badge of an
                // earlier row.
                imageView.setVisibility(View.GONE);
                return;
        }
        imageView.setImageResource(res);
        // Visibility is set again because an earlier call may have hidden this same view.
        imageView.setVisibility(View.VISIBLE);
    }
}

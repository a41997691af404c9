/*
 * Shows a teacher's applause rate as a star bar plus a formatted text line, reading the teacher
 * from the "teacher" argument. initView runs before setData because setData writes into the views
 * that initView finds.
 */
package garneRio.plugin_live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.db.dbdata.live.teacher.TeacherDetailEntity;
import com.support.util.MyTextUtil;

import garneRio.plugin_live.R;
import garneRio.plugin_live.view.StarBar;

public class TeacherCommentFragment extends Fragment {
    private LinearLayout mLl_star;
    private TextView mTv_star;
    private StarBar mStar_bar;
    private TeacherDetailEntity mTeacher;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_comment, null);
        mTeacher = (TeacherDetailEntity) getArguments().getSerializable("teacher");
        initView(view);
        // With no teacher the star bar and the text keep their layout defaults.
        if (mTeacher != null) {
            setData();
        }
        return view;
    }

    private void setData() {

        mStar_bar.setIntegerMark(false);
        // A negative rate is clamped to 0 and written back into the entity from the arguments,
        // e.g. -1 becomes 0 for both the star bar and the text.
        if (mTeacher.applause_rate<0){
            mTeacher.applause_rate=0;
        }
        mStar_bar.setStarMark((float) mTeacher.applause_rate);
        // The rate goes through MyTextUtil.double2TwoDecimalDouble before it is placed into the
        // applause_rate format string.
        mTv_star.setText(getContext().getResources().getString(R.string.applause_rate, MyTextUtil.double2TwoDecimalDouble(mTeacher.applause_rate)));

    }

    private void initView(View view) {
        mLl_star = (LinearLayout) view.findViewById(R.id.ll_star);
        mTv_star = (TextView) view.findViewById(R.id.tv_star);
        mStar_bar = (StarBar) view.findViewById(R.id.starBar);
    }
}

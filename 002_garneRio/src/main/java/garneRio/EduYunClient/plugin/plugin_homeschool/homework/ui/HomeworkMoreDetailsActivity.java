/*
 * Shows a homework and the current user's submission by sending two detail requests for the same
 * ids, one per page value, with the signed-in identity. Each reply fills only its own views, so
 * the two may return in either order. A failure shows the reason or message and leaves that half
 * of the screen empty.
 */
package garneRio.EduYunClient.plugin.plugin_homeschool.homework.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.plugin.plugin_homeschool.homework.data.HomeworkDetailIntentData;
import garneRio.EduYunClient.plugin.plugin_homeschool.homework.entity.HomeworkDetailEntity;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import com.support.inf.OnNetRequestListener;

/**
 * 作业及本人提交的成果：page 为 HOMEWORK_CONTENT 取作业，为 SUBMIT_CONTENT 取成果
 */
public class HomeworkMoreDetailsActivity extends BaseTitleActivity {
    /**
     * Page values sent to the server; HomeworkDetailEntity also uses HOMEWORK_CONTENT for requests
     * opened from a push.
     */
    public static final int HOMEWORK_CONTENT = 0;
    public static final int SUBMIT_CONTENT = 1;

    private HomeworkDetailIntentData mIntentData;
    private IdentityBean mIdentity;
    private TextView mTitle, mContent, mResult, mResultPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must carry a HomeworkDetailIntentData; its page field is not read here, because both
        // pages are always requested.
        mIntentData = (HomeworkDetailIntentData) getIntent().getSerializableExtra(INTENT_DATA);
        mIdentity = BaseData.getInstance(this).getIdentity();
        setContentView(R.layout.activity_homework_more_details);
        mTitle = (TextView) findViewById(R.id.homework_more_title);
        mContent = (TextView) findViewById(R.id.homework_more_content);
        mResult = (TextView) findViewById(R.id.homework_more_result);
        mResultPic = (TextView) findViewById(R.id.homework_more_result_pic);
        request(HOMEWORK_CONTENT);
        request(SUBMIT_CONTENT);
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle(R.string.str_homework_detail);
    }

    /**
     * page is final so each callback knows which half of the screen it fills.
     */
    private void request(final int page) {
        HomeworkDetailEntity.requestHomeworkDetail(this, mIntentData.mes_send_id, mIntentData.mes_get_id, page, mIdentity,
                new OnNetRequestListener<HomeworkDetailEntity>() {
                    @Override
                    public void onRequest(HomeworkDetailEntity entity, String message) {
                        // Both a null entity and a res other than 1 count as failure, with the
                        // transport message in the first case and the server reason in the second.
                        if (entity == null || entity.res != 1) {
                            showMessage(entity == null ? message : entity.reason);
                            return;
                        }
                        if (page == HOMEWORK_CONTENT) {
                            mTitle.setText(entity.title);
                            mContent.setText(entity.content);
                        } else {
                            mResult.setText(entity.content);
                            // mes_pic is a comma-separated list: empty gives 0 and "a,b" gives 2,
                            // while "a," gives 1 because split drops trailing empty parts.
                            int count = TextUtils.isEmpty(entity.mes_pic) ? 0 : entity.mes_pic.split(",").length;
                            mResultPic.setText(getString(R.string.str_homework_result_pic, count));
                        }
                    }
                });
    }
}

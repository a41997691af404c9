/*
 * Shows a static agreement page: it only sets its layout and title, with the base activity's title
 * bar turned on by useTitleBar.
 */
package garneRio.EduYunClient.ui.register;

import android.os.Bundle;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.ui.base.BaseActivityK;

/**
 * 用户注册协议
 */
public class RegestercptionActivity extends BaseActivityK {

    @Override
    protected boolean useTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regestercption);
        setTitleMiddle(R.string.register_agreement_title);
    }
}

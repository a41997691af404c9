/*
 * Builds another user's profile page in code from the uid extra: a square head image, a name that
 * first shows the raw uid, an introduction line, and buttons to add the user as a friend and to
 * report them. It then asks the host for the person's info. In the callback it fills in the
 * display name, head thumbnail and remark, and hides the add button when the two are already
 * friends. Both buttons pass the uid on to host screens.
 */
package garneRio.EduYunClient.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.person.PersonEx;
import com.support.db.dbdata.person.RelationData;
import com.support.db.dbdata.person.onPersonListener;
import com.support.layout.BasePluginTitleActivity;
import com.support.util.FileCacheForImage;

/**
 * Another user's page ("uid"): head, name and introduction, with 加为好友 and 举报.
 */
public class HecenterActivity extends BasePluginTitleActivity {

    private long uid;
    private ImageView head;
    private TextView name;
    private TextView remark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = getIntent().getLongExtra("uid", 0);
        // 16dp in pixels; at a density of 2.0 this is 32 px, and the head is five times that, 160
        // px square.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        head = new ImageView(this);
        root.addView(head, new LinearLayout.LayoutParams(pad * 5, pad * 5));
        name = new TextView(this);
        name.setTextSize(18);
        // Placeholder until the info arrives; if the relation comes back null it stays as the uid.
        name.setText(String.valueOf(uid));
        root.addView(name);
        remark = new TextView(this);
        root.addView(remark);
        Button add = new Button(this);
        add.setText("加为好友");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHostInterface.goApplyFriendActivity(that, uid);
            }
        });
        root.addView(add);
        Button report = new Button(this);
        report.setText("举报");
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHostInterface.goReportActivity(that, uid);
            }
        });
        root.addView(report);
        setContentView(root);

        showLoad();
        // The loading indicator is dismissed at the start of the callback, whatever data comes
        // back.
        mHostInterface.getPersonInfo(uid, new onPersonListener() {
            @Override
            public void result(RelationData relation, PersonEx person) {
                dismissLoad();
                if (relation != null) {
                    name.setText(relation.getShowName());
                    // Any nonzero friend value hides the button; 0 shows it.
                    add.setVisibility(relation.friend != 0 ? View.GONE : View.VISIBLE);
                    PersonData data = relation.getPersonData();
                    if (data != null && !TextUtils.isEmpty(data.img_thumbnail)) {
                        FileCacheForImage.DisplayImage(data.img_thumbnail, head,
                                FileCacheForImage.Options.getDefaultHeadOptions(that));
                    }
                }
                // The remark is only set when non-empty, so an empty or missing one leaves the
                // line blank.
                if (person != null && !TextUtils.isEmpty(person.remark)) {
                    remark.setText(person.remark);
                }
            }
        });
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle("个人资料");
    }
}

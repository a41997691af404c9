/*
 * Shows article-type tabs over a pager of news lists whose contents arrive from one server
 * request. The label list and the fragment list are filled in step by the same loop, so label i
 * belongs to page i; tapping a label moves the pager, and paging calls selectLabel to move the
 * highlight. The kind extra (default 0) and the user's uid are sent with the request, and the page
 * title comes from the intent.
 */
package garneRio.EduYunClient.ui.edunews;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.ui.edunews.adapter.EduNewsFragmentPagerAdapter;
import garneRio.EduYunClient.ui.edunews.adapter.EduNewsTypeAdapter;
import garneRio.EduYunClient.ui.edunews.beans.EduNewsLabelBean;
import garneRio.EduYunClient.ui.edunews.fragment.EduNewsFragment;

/**
 * 教育资讯：上面一排标签（文章类型，21/3 按 kind 取得），下面每个标签一页资讯列表。
 * kind 0 为教育资讯，3 为班级资讯。
 */
public class EduNewsActivity extends BaseTitleActivity {
    /**
     * Parallel to fragments: index i in both is the same article type.
     */
    private final List<EduNewsLabelBean> labels = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private EduNewsTypeAdapter typeAdapter;
    private EduNewsFragmentPagerAdapter pagerAdapter;
    private ViewPager pager;
    private String title;

    public static void goEduNewsActivity(Context context, int kind) {
        goEduNewsActivity(context, "教育资讯", kind);
    }

    public static void goEduNewsActivity(Context context, String title, int kind) {
        Intent intent = new Intent(context, EduNewsActivity.class);
        // HostInterfaceImpl.goEduNewsActivity passes the title under "userID".
        intent.putExtra("userID", title);
        intent.putExtra("kind", kind);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTitle shows this value.
        title = getIntent().getStringExtra("userID");
        setContentView(R.layout.activity_edu_news);
        RecyclerView typeList = (RecyclerView) findViewById(R.id.eduNews_type_list);
        // Horizontal strip so the labels scroll sideways above the pager.
        typeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        typeAdapter = new EduNewsTypeAdapter(this, labels);
        typeAdapter.setOnItemClickListener(new EduNewsTypeAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                pager.setCurrentItem(postion);
            }
        });
        typeList.setAdapter(typeAdapter);
        pager = (ViewPager) findViewById(R.id.eduNews_viewpager);
        pagerAdapter = new EduNewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        // Swiping reports the new page here, keeping the highlighted label in step with the pager.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectLabel(position);
            }
        });
        requestLabels(getIntent().getIntExtra("kind", 0));
    }

    @Override
    public void initTitle() {
        setTitleMiddle(title);
        setDefaultBack();
    }

    /**
     * Exactly one label ends up flagged when position is in range; an out-of-range position clears
     * every flag. The whole strip is rebound.
     */
    private void selectLabel(int position) {
        for (int i = 0; i < labels.size(); i++) {
            labels.get(i).setTypeStatu(i == position);
        }
        typeAdapter.notifyDataSetChanged();
    }

    private void requestLabels(int kind) {
        JSONObject json = new JSONObject();
        // A failure while building the JSON is only logged; the request is still sent with
        // whatever fields were added.
        try {
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("kind", kind);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new TcpClient(this, 21, 3, json.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult tcpResult) {
                // On failure the server's message is shown and the strip and pager stay empty.
                if (!tcpResult.isSuccessed()) {
                    showMessage(tcpResult.getContent());
                    return;
                }
                JSONArray list = null;
                try {
                    // A body that fails to parse or has no list array leaves list null, so the
                    // loop below adds nothing.
                    list = new JSONObject(tcpResult.getContent()).optJSONArray("list");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    labels.add(new EduNewsLabelBean(item.optInt("id"), item.optString("name")));
                    // Each page gets its index and the type id, e.g. a second entry with id 7
                    // becomes page 1 loading type 7.
                    fragments.add(EduNewsFragment.newInstance(i, item.optInt("id")));
                }
                pagerAdapter.notifyDataSetChanged();
                // ViewPager does not call onPageSelected for the first page it shows, so the first
                // label is highlighted here.
                if (!labels.isEmpty()) selectLabel(0);
            }
        }).start();
    }
}

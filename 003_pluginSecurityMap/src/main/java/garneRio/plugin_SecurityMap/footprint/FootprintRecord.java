/*
 * Shows a footprint list and step counts for one device. onCreate reads the point list, imei and
 * terminal type from the extras before inflating the layout, and init then binds the list and
 * picks which header view to show. Each onResume sends a TCP request keyed by the imei, and the
 * shared listener writes today's and total step counts into two text views when a matching
 * successful reply arrives.
 */
package garneRio.plugin_SecurityMap.footprint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_SecurityMap.R;
import garneRio.plugin_SecurityMap.beans.PosInfo;

public class FootprintRecord extends BasePluginTitleActivity {
    /**
     * Starts empty and is replaced from the extras; it is the only field sent in the step request.
     */
    private String imei = "";
    /**
     * Read with a default of 0, so a caller that sends no "type" extra gets the title image rather
     * than the step panel.
     */
    private int imeiType;

    private ListView listView_footprint_record;
    private TextView tv_footprint_record_today;
    private TextView tv_footprint_record_total;
    private ArrayList<PosInfo> footPrintPoints = new ArrayList<PosInfo>();

    private LinearLayout footsteps_panel;
    private ImageView title_bg;

    /**
     * Hold the last step counts parsed from a reply; a value of 0 leaves the matching text view as
     * it was.
     */
    private int today;
    private int total;

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, because init reads imeiType and footPrintPoints to pick the header
        // and fill the list.
        getIntentData();
        setContentView(R.layout.activity_footprint_record);

        init();
    }

    protected void getIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Replaces the empty list created with the field by the list the caller put under
        // "points".
        footPrintPoints = (ArrayList<PosInfo>) bundle.getSerializable("points");
        imei = bundle.getString("imei");
        imeiType = bundle.getInt("type", 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting on every resume refreshes the counts each time the screen comes back into
        // view.
        requestFootstepsRecord();
    }

    private void init() {
        listView_footprint_record = (ListView) findViewById(R.id.listView_footprint_record);
        tv_footprint_record_today = (TextView) findViewById(R.id.tv_footprint_record_today);
        tv_footprint_record_total = (TextView) findViewById(R.id.tv_footprint_record_total);

        footsteps_panel = (LinearLayout) findViewById(R.id.footprint_record_footsteps_panel);
        title_bg = (ImageView) findViewById(R.id.footprint_record_title_bg);
        // terminal type 3 shows the step counter panel
        if (imeiType == 3) {
            footsteps_panel.setVisibility(View.VISIBLE);
            title_bg.setVisibility(View.GONE);
        } else {
            footsteps_panel.setVisibility(View.GONE);
            title_bg.setVisibility(View.VISIBLE);
        }
        listView_footprint_record.setAdapter(new FootprintAdapter(this, footPrintPoints));

    }

    @Override
    public void initTitle() {
        setTitleMiddle("足迹");
        setDefaultBack();
        ImageView right = new ImageView(that);
        right.setImageDrawable(getResources().getDrawable(R.drawable.yellowpositioningicon));
        right.setDuplicateParentStateEnabled(true);
        setTitleRight(right);
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    @Override
    public void onClickRight() {
        // The right title button closes the screen just like the back button.
        finish();
    }

    private void requestFootstepsRecord() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei", imei);
            // The request uses main command 15 and subcommand 9 with a JSON body holding only the
            // imei, and the reply goes to no_read_listener.
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 15, 9,
                    jsonObject.toString(), no_read_listener);
        } catch (JSONException e) {
            // If the JSON cannot be built, no request is sent and the counts keep their previous
            // text.
            e.printStackTrace();
        }
    }

    final onTcpListener no_read_listener = new onTcpListener() {

        @Override
        public void onResult(Context context, TcpResult result) {

            // A null result means no reply could be read, so only a generic error message is
            // shown.
            if (result == null) {
                showMessage("未知错误");
            } else if (result
                    .getMaincommond() == 15
                    && result.getSubcommond() == 9) {
                // Replies with any other command pair, or unsuccessful replies, are ignored
                // without a message.
                if (result.isSuccessed()) {
                    try {
                        JSONObject jSonResult = new JSONObject(
                                result.getContent());
                        // optInt yields 0 for a missing or non-numeric key, so a reply of
                        // {"today_step":1200} sets today to 1200 and total to 0, and only the
                        // today view changes.
                        today = jSonResult.optInt("today_step");
                        total = jSonResult.optInt("total_step");
                        if (today != 0) {
                            tv_footprint_record_today.setText(today + "");
                        }
                        if (total != 0) {
                            tv_footprint_record_total.setText(total + "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

}

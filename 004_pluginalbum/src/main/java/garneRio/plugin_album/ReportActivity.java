/*
 * Lets the user pick one of six fixed reasons for reporting a photo and sends that report over the
 * host's TCP channel. onCreate reads the photoId and uid extras, builds the reason list, then
 * binds it to a ListView through ReportAdapter, whose mCurrent index marks the single selected
 * row. Tapping a row only moves mCurrent. The right title button reads the reason at mCurrent and
 * hands it to reportphoto, whose asynchronous reply arrives in report_photo_listener and is routed
 * to onreport. getData must run before initUI, because the adapter keeps a reference to the list
 * that getData creates.
 */
package garneRio.plugin_album;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReportActivity extends BasePluginTitleActivity {

	private long uid;
	ListView lv_report;
	List<String> reportContent;
	int  photoId;
	ReportAdapter report;
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		// The default passed here is the field's own value, which is still 0, so a missing extra
		// leaves photoId at 0.
		photoId=getIntent().getIntExtra("photoId", photoId);
		uid=getIntent().getLongExtra("uid", 0);
	    // Swapping these two calls would give the adapter a null list, and its getCount would then
	    // throw on size().
	    getData();
		initUI();

	}
	private void initUI() {
		lv_report=(ListView)findViewById(R.id.lv_report);
		// The adapter shares this same list instance and starts with mCurrent at 0, so the first
		// reason is selected before any tap.
		report=new ReportAdapter(reportContent);
		lv_report.setAdapter(report);
		lv_report.setOnItemClickListener(listener);
		
	}
	private void getData() {
		reportContent=new ArrayList<String>();
		reportContent.add("情色低俗");
		reportContent.add("挣扎敏感");
		reportContent.add("违法");
		reportContent.add("广告");
		reportContent.add("病毒木马");
		reportContent.add("其他");
		
	}
	@Override
	public void initTitle() {
		setTitleMiddle("举报");
		setDefaultBack();
		setTitleRight("确定");
	}
	@Override
	public void onClickLeft() {
		finish();
		super.onClickLeft();
	}
	@Override
	public void onClickRight() {
		// This sends the report for the selected reason. The success screen opens once it is accepted.
		reportphoto(reportContent.get(report.mCurrent));
					super.onClickRight();
	}
	AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each tap marks the tapped row as selected. The report is sent on confirm.
			report.setBackgroud(position);
			
		}
	};
	
	/**
	 * Holder caching a row's two child views, stored as the row's tag so a recycled row skips
	 * findViewById.
	 */
	class Houder{
		//举报原因
				public TextView report_Content;
				//是否已选
				public ImageView if_Selected;
	} 
	
      class ReportAdapter extends BaseAdapter{
    	  /**
    	   * Index of the single selected row, 0 by default.
    	   */
    	  int mCurrent;
            List<String> mList;
            
            public ReportAdapter(List<String> list) {
				super();
				mList = list;
			}

			@Override
			public int getCount() {
				return mList.size();
			}

			@Override
			public Object getItem(int position) {
				return mList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
			public void setBackgroud(int current){
				mCurrent=current;
				// Redrawing all visible rows moves the check mark: the old row hides it and the
				// new row shows it.
				notifyDataSetChanged();
			}
			

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Houder houder=new Houder();
				// A row is inflated only when no recycled view is offered, and its holder is
				// tagged at that point.
				if(convertView==null){
					convertView=LayoutInflater.from(ReportActivity.this).inflate(R.layout.activity_report_listitem, null);
					houder.report_Content=(TextView)convertView.findViewById(R.id.report_Content);
					houder.if_Selected=(ImageView)convertView.findViewById(R.id.if_Selected);
					convertView.setTag(houder);
				}else {
					houder=(Houder) convertView.getTag();
				}
				houder.report_Content.setText(mList.get(position));
				// Exactly one row, the one at mCurrent, shows the check image.
				if(position==mCurrent){
					houder.if_Selected.setVisibility(View.VISIBLE);
				}else {
					houder.if_Selected.setVisibility(View.GONE);
				}
				return convertView;
			}
      		
      	}
      
      private void reportphoto(String reportContent) {
  		try {
  			
  			JSONObject json = new JSONObject();
  			// The request body carries album_photo_id, reason and uid. The uid sent is read from
  			// the BaseData singleton, not from the uid extra.
  			json.put("album_photo_id", photoId);
  			json.put("reason", reportContent);
  			json.put("uid", BaseData.getInstance(this).uid);
  			// 23: 相册命令类型, 16: 举报照片子命令
  			HostImpl.getHostInterface(getContext()).startTcp(
  					getActivity(), 23,
  					16,
  					json.toString(), report_photo_listener);
  			} catch (Exception e) {
  			// A failure while building the JSON or starting the TCP call is only logged, and the
  			// user gets no feedback.
  			e.printStackTrace();
  		}
  	}
      final onTcpListener report_photo_listener = new onTcpListener() {
  		@Override
  		public void onResult(Context context, TcpResult result) {
  			// Null or unsuccessful results are dropped silently, and only subcommand 16 is
  			// handled.
  			if (result != null&& result.isSuccessed()) {
  				switch (result.getSubcommond()) {
  				
  				case 16 :
  					onreport(result);
  				break;
  				}
  				
  				
  			} 
  		}
  	};
      private void onreport(TcpResult result) {

  		try {  
  			 // The content must parse as an integer. Non-numeric or null content throws, and the
  			 // exception is only logged. A value of 0 shows a failure message, and any other value
  			 // opens the success screen.
  			 int resReport=Integer.valueOf(result.getContent());
  			 switch (resReport) {
  			case 0:
  				showMessage("举报失败");
  				break;
  			default:
  				// The success screen is started through the plugin manager with a DLIntent that
  				// names this package and the success activity class.
  				DLPluginManager.getInstance(that).startPluginActivity(that, new DLIntent(
  						getPackageName(), ReportSucceedActivity.class));
  				
  				break;
  			}
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
  	}
		
	
}

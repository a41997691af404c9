/*
 * Wraps a host-provided bottom sheet with three options: forward, save picture, and delete, with
 * delete drawn in red. show hides the save option for video entries and the delete option unless
 * the post's sender is the logged-in user. OnClick turns the tapped index into the matching
 * callback on the listener from the constructor.
 */
package garneRio.plugin_growth.someone;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.support.bean.BaseData;
import com.support.dialog.OperateDialog;
import com.support.impl.HostImpl;

/**
 * desc : 她人成长 详情的Dialog
 */

class GrowthSomeoneDetailDialog implements OperateDialog.OnOperateListener{

	private OperateDialog dialog;

	GrowthSomeoneDetailDialog(Activity context ,  onClick clicklister) {

		SpannableString delete = new SpannableString( "删除" );
		// The red span covers the whole word, from 0 to its length.
		delete.setSpan( new ForegroundColorSpan(Color.RED) , 0 , delete.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
		dialog = HostImpl.getHostInterface( context )
				.getBottomOperateDialog( context ,
						new CharSequence[]{ "转发" ,
						"保存图片" ,
						delete } );
		this.listener = clicklister;
		dialog.setOnClickListener( this );
	}

	/**
	 * The dialog is shown first, then options 1 and 2 are toggled for this entry, since the same
	 * dialog is reused across entries.
	 */
	public void show(Activity activity, GrowthSomeoneDetailObject object) {
		dialog.show(activity);
		// 视频不能保存图片
		if( object.growthData.grow_up_type == 1 ){
			dialog.setVisibility( 1 , View.GONE  );
		}else {
			dialog.setVisibility( 1 , View.VISIBLE  );
		}
		// 自己发布的成长才能删除
		if( object.growthData.uid_send == BaseData.getInstance( activity ).uid ){
			dialog.setVisibility( 2 ,  View.VISIBLE );
		}else {
			dialog.setVisibility( 2 ,  View.GONE );
		}
	}

	/**
	 * Positions follow the option array order: 0 forward, 1 save, 2 delete. Any other index, or a
	 * null listener, does nothing.
	 */
	public void OnClick(int clickPosition){
		if( listener != null ) {
			switch( clickPosition ) {
				case 0:
					listener.forward();
					break;
				case 1:
					listener.save();
					break;
				case 2:
					listener.delete();
					break;
			}
		}
	}

	private onClick listener;

	public interface onClick{
		void forward();
		void save();
		void delete();
	}
}

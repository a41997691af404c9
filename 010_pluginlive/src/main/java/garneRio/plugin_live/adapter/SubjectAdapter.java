/*
 * Supplies a RecyclerView with rows inflated from item_subject; each holder looks up its subject
 * text view once, when it is created.
 */
package garneRio.plugin_live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import garneRio.plugin_live.R;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.SubjectViewHolder> {
	private Context mContext;
	private LayoutInflater mInflater;

	public SubjectAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with a null root, so the layout params declared on the item's root element are
		// not applied.
		View view = mInflater.inflate(R.layout.item_subject, null);
		return new SubjectViewHolder(view);
	}

	@Override
	public void onBindViewHolder(SubjectViewHolder holder, int position) {

	}

	@Override
	public int getItemCount() {
		return 10;
	}

	public class SubjectViewHolder extends RecyclerView.ViewHolder {
		private TextView mSubject_tv;

		public SubjectViewHolder(View itemView) {
			super(itemView);
			mSubject_tv = (TextView) itemView.findViewById(R.id.subject_tv);
		}
	}
}

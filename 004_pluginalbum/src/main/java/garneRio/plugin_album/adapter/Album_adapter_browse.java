/*
 * Fills a grid of album cards from a list of PhotoAlbumEntity, masking or hiding details according
 * to each album's violation flags and the viewer's rights. An item with id 0 renders as a
 * new-album tile. Every other item shows a cover downloaded through FileCacheForImage, a
 * visibility label, counts and a name. The intent data supplies albumType, identity, targetUid and
 * isReproduce. canCreatePhotoAlbum combines these with the logged-in uid from BaseData, and that
 * result controls the delete icon and the black cover mask. Delete taps are forwarded to
 * AlbumOnListener with the row position and the delete icon.
 */
package garneRio.plugin_album.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.support.bean.BaseData;
import com.support.db.dbdata.album.DBDataCenter.AlbumDBDataCenter;
import com.support.db.dbdata.album.IntentData.IntentData_album_albumBrowseActivity;
import com.support.db.dbdata.album.PhotoAlbumEntity;
import com.support.util.FileCacheForImage;
import com.support.util.StringFormatUtil;

import java.util.List;

import garneRio.plugin_album.Album_activity_albumBrowse;
import garneRio.plugin_album.R;

public class Album_adapter_browse extends BaseAdapter {
	/**
	 * Receives taps on each card's delete icon.
	 */
	private AlbumOnListener albumOnListener;
	List<PhotoAlbumEntity> list;
	IntentData_album_albumBrowseActivity intentData;
	Context context;
	Album_activity_albumBrowse activity;

	public Album_adapter_browse(Album_activity_albumBrowse activity,
			Context context, IntentData_album_albumBrowseActivity intentData,
			List<PhotoAlbumEntity> list, AlbumOnListener albumOnListener) {
		this.activity = activity;
		this.context = context;
		this.intentData = intentData;
		this.list = list;
		this.albumOnListener = albumOnListener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem indexes the list directly.
		return list == null ? 0 : list.size();
	}

	@Override
	public PhotoAlbumEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AQuery aq = null;
		// On first inflation, the original background of layout_Violations and the original text
		// of tv_fraudtype are saved as view tags keyed by their ids. Later binds restore them
		// after a previous item replaced them. The AQuery is then cached as the row tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_photo_album_browse_gvlist, null);
			aq = new AQuery(convertView);
			aq.id(R.id.layout_Violations).getView().setTag(R.id.layout_Violations,
					aq.id(R.id.layout_Violations).getView().getBackground());
			aq.id(R.id.tv_fraudtype).getTextView().setTag(R.id.tv_fraudtype,
					aq.id(R.id.tv_fraudtype).getTextView().getText());
			convertView.setTag(aq);
		} else {
			aq = (AQuery) convertView.getTag();
		}
		final AQuery query = aq;
		// The id 0 placeholder skips all the remaining binding, including the delete listener.
		if (getItem(position).id == 0) {// 当新建一个相册
			aq.id(R.id.rlayout_new).visibility(View.VISIBLE);
			aq.id(R.id.layout_album).visibility(View.GONE);
		} else {
			aq.id(R.id.rlayout_new).visibility(View.GONE);
			aq.id(R.id.layout_album).visibility(View.VISIBLE);
			// The cover URL is kept as the image view's tag. A freshly inflated view has no tag,
			// so its first bind always downloads, while a recycled row whose previous item had the
			// same coverUrl skips the download.
			String avaTag = (String) aq.id(R.id.iv_photo).getImageView()
					.getTag();
			if (TextUtils.isEmpty(avaTag)
					|| !avaTag.equals(list.get(position).coverUrl)) {// 封面地址变化时才重新加载，避免滚动时封面错乱
				aq.id(R.id.iv_photo).getImageView()
						.setTag(list.get(position).coverUrl);
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.album_6_8_picture);
				FileCacheForImage.DownloadImage(list.get(position).coverUrl, aq
						.id(R.id.iv_photo).getImageView(),
						new FileCacheForImage.SimpleDownCaCheListener(drawable,
								drawable));
			}
			// visualRange values 0, 1 and 2 map to three labels. Any other value leaves visible
			// empty and hides tv_visible.
			String visible = "";
			if (list.get(position).visualRange == 0) {
				visible = "仅自己可见";
			} else if (list.get(position).visualRange == 1) {
				visible = "家人与好友可见";
			} else if (list.get(position).visualRange == 2) {
				visible = "所有人可见";
			} else {
				aq.id(R.id.tv_visible).getTextView().setVisibility(View.GONE);
			}
			// 设置可见
			aq.id(R.id.tv_visible).getTextView().setText(visible);
			// 上次上传用户名
			if (!StringFormatUtil.isStringEmpty(getItem(position).endOperator)) {
				aq.id(R.id.tv_lastUploadname).getTextView()
						.setVisibility(View.VISIBLE);
				aq.id(R.id.tv_lastUploadname).getTextView()
						.setText(list.get(position).endOperator);
			} else {
				aq.id(R.id.tv_lastUploadname).getTextView()
						.setVisibility(View.GONE);
			}
			aq.id(R.id.tv_giftnum).getTextView()
					.setText(list.get(position).giftSum + "");
			aq.id(R.id.tv_likenum).getTextView()
					.setText(list.get(position).optSum + "");
			// The threshold is 8 characters: a 7-character name shows in tv_albumname, while a
			// 10-character name switches to tv_albumname_mecism with an end ellipsis.
			if (list.get(position).albumName.length() >= 8) {// 相册名过长时以省略方式显示

				aq.id(R.id.tv_albumname).visibility(View.GONE);
				aq.id(R.id.tv_albumname_mecism).visibility(View.VISIBLE);
				aq.id(R.id.tv_albumname_mecism).getTextView()
						.setEllipsize(TextUtils.TruncateAt.END);
			} else {
				aq.id(R.id.tv_albumname).visibility(View.VISIBLE);
				aq.id(R.id.tv_albumname_mecism).visibility(View.GONE);
			}

			// Counts the photos stored locally for this album, which are added to photoSum below.
			// For example, photoSum 12 with 3 local entities displays "(15)".
			int localPhotoNum = (AlbumDBDataCenter
					.getAlbumLocalPhotoEntities(list.get(position).id) == null) ? 0
					: AlbumDBDataCenter.getAlbumLocalPhotoEntities(
							list.get(position).id).size();
			// The count visibility and the saved background are reset on every bind, because a
			// recycled row may carry state from another album.
			aq.id(R.id.tv_albumsum).getTextView().setVisibility(View.VISIBLE);
			aq.id(R.id.layout_Violations).getView().setBackgroundDrawable(
					(Drawable) aq.id(R.id.layout_Violations).getView()
							.getTag(R.id.layout_Violations));
			// When isIllegal is 0, the overlay shows with its original fraud-type text restored,
			// the name becomes asterisks and the photo count is hidden.
			if (list.get(position).isIllegal == 0) {
				aq.id(R.id.layout_Violations).visibility(View.VISIBLE);

				aq.id(R.id.tv_fraudtype).getTextView().setText(
						(CharSequence) aq.id(R.id.tv_fraudtype).getTextView()
								.getTag(R.id.tv_fraudtype));
				aq.id(R.id.tv_albumname).getTextView().setText("******");
				aq.id(R.id.tv_albumname_mecism).getTextView()
						.setText("******");
				aq.id(R.id.tv_albumsum).getTextView().setVisibility(View.GONE);

				// The overlay turns black only when isCoverIllegal is also 0, the viewer lacks
				// album rights and the viewer did not upload the cover.
				if (list.get(position).isCoverIllegal == 0) {
					if (!canCreatePhotoAlbum()) {
						if (getItem(position).coverUploaderId != BaseData
								.getInstance(context).uid) {
							aq.id(R.id.layout_Violations)
									.getView()
									.setBackgroundResource(R.color.image_black);
						}
					}
				}
			} else {
				// If isCoverIllegal is 0, the overlay shows with replaced text but the real name
				// and count stay visible. Otherwise the overlay is hidden.
				if (list.get(position).isCoverIllegal == 0) {
					aq.id(R.id.layout_Violations).visibility(View.VISIBLE);

					aq.id(R.id.tv_fraudtype).getTextView().setText("该图片");
					aq.id(R.id.tv_albumname).getTextView()
							.setText(list.get(position).albumName);
					aq.id(R.id.tv_albumname_mecism).getTextView()
							.setText(list.get(position).albumName);
					aq.id(R.id.tv_albumsum)
							.getTextView()
							.setText(
									"("
											+ (list.get(position).photoSum + localPhotoNum)
											+ ")");
					if (!canCreatePhotoAlbum()) {
						if (getItem(position).coverUploaderId != BaseData
								.getInstance(context).uid) {
							aq.id(R.id.layout_Violations)
									.getView()
									.setBackgroundResource(R.color.image_black);
						}
					}
				} else {
					aq.id(R.id.layout_Violations).visibility(View.GONE);

					aq.id(R.id.tv_albumname).getTextView()
							.setText(list.get(position).albumName);
					aq.id(R.id.tv_albumname_mecism).getTextView()
							.setText(list.get(position).albumName);
					aq.id(R.id.tv_albumsum)
							.getTextView()
							.setText(
									"("
											+ (list.get(position).photoSum + localPhotoNum)
											+ ")");
				}

			}
			// These settings override the per-item visibility set above. Type 0 shows gifts, likes
			// and a non-empty visibility label; type 1 shows likes and the last uploader even when
			// the uploader name is empty; any other type shows only gifts and likes.
			if (intentData.albumType == 0) {
				aq.id(R.id.tv_giftnum).visibility(View.VISIBLE);
				aq.id(R.id.tv_likenum).visibility(View.VISIBLE);
				aq.id(R.id.tv_lastUploadname).visibility(View.GONE);
				if (!TextUtils.isEmpty(visible)) {// 可见
					aq.id(R.id.tv_visible).visibility(View.VISIBLE);
				} else {
					aq.id(R.id.tv_visible).visibility(View.GONE);
				}
			} else if (intentData.albumType == 1) {
				aq.id(R.id.tv_giftnum).visibility(View.GONE);
				aq.id(R.id.tv_likenum).visibility(View.VISIBLE);
				aq.id(R.id.tv_visible).visibility(View.GONE);
				aq.id(R.id.tv_lastUploadname).visibility(View.VISIBLE);
			} else {
				aq.id(R.id.tv_giftnum).visibility(View.VISIBLE);
				aq.id(R.id.tv_likenum).visibility(View.VISIBLE);
				aq.id(R.id.tv_lastUploadname).visibility(View.GONE);
				aq.id(R.id.tv_visible).visibility(View.GONE);
			}
			if (activity instanceof Album_activity_albumBrowse) {// 是否画出删除按钮
				// The delete icon is hidden on reproduce pages and for viewers without album
				// rights.
				if (intentData.isReproduce) {// 如果是转播页面
					aq.id(R.id.tv_delete).getImageView()
							.setVisibility(View.GONE);
				}
				if (!canCreatePhotoAlbum()) {
					aq.id(R.id.tv_delete).getImageView()
							.setVisibility(View.GONE);
				}
			}

			// The listener is rebound on every bind, so the captured position always matches the
			// item currently shown in this row.
			aq.id(R.id.tv_delete).getView().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							albumOnListener.onListenrt(position, query.id(R.id.tv_delete).getImageView());
						}
					});
		}
		return convertView;

	}

	/**
	 * Returns true for type 1 when identity is below 2, and for types 0 and 2 when the logged-in
	 * uid equals targetUid. For example, albumType 2 with targetUid 100 gives true for uid 100 and
	 * false for uid 101, while albumType 1 with identity 1 gives true for any uid.
	 */
	public boolean canCreatePhotoAlbum() {
		if ((intentData.albumType == 1 && intentData.identity < 2)
				|| (intentData.albumType == 0 && BaseData
						.getInstance(context).uid == intentData.targetUid)
				|| (intentData.albumType == 2 && BaseData
						.getInstance(context).uid == intentData.targetUid)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Implemented by the host screen to handle a delete tap for a given position.
	 */
	public interface AlbumOnListener {

		public void onListenrt(int position, ImageView image_delete);
	}

}

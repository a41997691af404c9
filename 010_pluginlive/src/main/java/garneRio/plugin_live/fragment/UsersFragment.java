/*
 * Lists chat-room members, each with a round avatar and a nickname, in a ListView. The host sets
 * the public context field and then pushes member lists through update. The adapter reads model
 * directly, so update only swaps the list's contents and notifies. Because model and the adapter
 * outlive the view, data pushed before the view exists is shown once initView attaches the
 * adapter.
 */
package garneRio.plugin_live.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.support.util.FileCacheForImage;
import com.support.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.ChatRoomMemberEntity;

public class UsersFragment extends Fragment {
    /**
     * A single list instance shared with the adapter; update clears and refills it and never
     * replaces it.
     */
    List<ChatRoomMemberEntity> model = new ArrayList<>();
    /**
     * Must be set before onCreate runs, since the inflater and the default head drawable are both
     * taken from it.
     */
    public Activity context;
    /**
     * 列表item视图
     */
    private LayoutInflater mInflater;

    private ListView recycler;

    /**
     * 用户列表适配器
     */
    private UserFragmentAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the inflater built in onCreate rather than the one passed in.
        View view = mInflater.inflate(R.layout.chatroom_online_member, null);
        initView(view);
        return view;
    }

    public void update(List<ChatRoomMemberEntity> up) {
        if (model != null) {
            model.clear();
            // up must be non-null; its items are copied in, so later changes to up itself are not
            // seen.
            model.addAll(up);
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }


    private void initView(View view) {
        recycler = (ListView) view.findViewById(R.id.list_chatRoom_member);
        // The adapter is created once and reused when the view is rebuilt; a reused adapter is
        // notified so that it rereads model.
        if (adapter == null) {
            adapter = new UserFragmentAdapter();
        } else {
            adapter.notifyDataSetChanged();
        }
        recycler.setAdapter(adapter);
    }

    class UserFragmentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return model.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the member entity.
            return i;
        }

        @Override
        public long getItemId(int i) {
            // Ids are the position scaled by 1024, e.g. position 3 gives 3072, so they follow
            // positions rather than members across updates.
            return i * 1024;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MyHolder holder = null;
            // Rows are recycled: a new row is inflated, with its views cached in a MyHolder tag,
            // only when ListView passes no view to reuse.
            if (view == null) {
                holder = new MyHolder();
                view = mInflater.inflate(R.layout.chatroom_recycler_item, null);
                holder.header = (CircleImageView) view.findViewById(R.id.chat_member_head);
                holder.nickName = (TextView) view.findViewById(R.id.chat_member_nickname);
                view.setTag(holder);
            } else {
                holder = (MyHolder) view.getTag();
            }
            ChatRoomMemberEntity entity = model.get(i);
            holder.header.setTag(entity.getImg_thumbnail());
            Drawable drawable = context.getResources().getDrawable(R.drawable.care_default_head);
            // The default head drawable is handed to the download listener along with the
            // thumbnail url and the avatar view.
            FileCacheForImage.DownloadImage(entity.getImg_thumbnail(), holder.header, new FileCacheForImage.SimpleDownCaCheListener(drawable));
            holder.nickName.setText(entity.getNick_name());
            return view;
        }

        class MyHolder {
            private CircleImageView header;
            private TextView nickName;
        }
    }
}

/*
 * Backs a list of Comment entries shown as post rows. Callers refill it with clear and addItems
 * and then notify the list themselves, since neither method calls notifyDataSetChanged. getView
 * reuses rows through a PostViewHolder kept in the view tag. It renders the content with
 * expression spans, the relative time and the nickname, loads the avatar through the shared
 * Universal Image Loader instance, and attaches a PostProfileClickListener carrying the entry's
 * user id.
 */
package cn.pelvora.xy.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelvora.chat.R;
import cn.pelvora.xy.model.Comment;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.DateUtil;
import cn.pelvora.xy.util.ExpressionUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 帖子列表
 */
public final class PostListAdapter extends BaseAdapter {

    /**
     * Package-visible so PostProfileClickListener can start activities from it.
     */
    Activity activity;
    private ArrayList<Comment> items; // 数据集合
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public PostListAdapter(Activity activity) {
        super();
        this.activity = activity;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<Comment>();

        // The default avatar covers loading, empty URI and failure. Images are cached in memory
        // and on disk and decoded as RGB_565, which takes 2 bytes per pixel instead of 4 for
        // ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_useravatar)
                .showImageForEmptyUri(R.drawable.default_useravatar)
                .showImageOnFail(R.drawable.default_useravatar)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void clear() {
        items.clear();
    }

    public void addItems(List<Comment> data) {
        items.addAll(data);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they do not stay stable across clear or addItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostViewHolder holder;
        // A row is inflated and its child views looked up only when no recycled view is offered;
        // recycled rows reuse the holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_post, null);
            holder = new PostViewHolder();
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.text_content);
            holder.subtitleView = (TextView) convertView
                    .findViewById(R.id.text_subtitle);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.text_time);
            holder.avatarView = (ImageView) convertView
                    .findViewById(2131099676);
            convertView.setTag(holder);
        } else {
            holder = (PostViewHolder) convertView.getTag();
        }

        String userId = items.get(position).getUserId();
        String content = items.get(position).getContent();
        String avatarUrl = items.get(position).getAvatar();
        String nickname = items.get(position).getNickname();
        SpannableString span = ExpressionUtil.buildExpressionText(activity, content);

        Date time = items.get(position).getCreateTime();

        holder.contentView.setText(span);
        holder.timeView.setText(DateUtil.formatRelativeTime(time));
        holder.subtitleView.setText(nickname);
        // An empty or null URL shows the default avatar directly and never reaches the loader.
        if (TextUtils.isEmpty(avatarUrl)) {
            holder.avatarView
                    .setImageResource(R.drawable.default_useravatar);
            holder.avatarView
                    .setBackgroundResource(R.drawable.default_useravatar);
        } else if (avatarUrl.contains(".")) {
            holder.avatarView
                    .setBackgroundResource(R.drawable.default_useravatar);
            String extension = avatarUrl.substring(avatarUrl
                    .lastIndexOf("."));
            extension = extension.toLowerCase(AppConfig.locale);
            avatarUrl += "_s" + extension;
            imageLoader.displayImage(avatarUrl, holder.avatarView, displayOptions);
        } else {
            holder.avatarView
                    .setBackgroundResource(R.drawable.default_useravatar);
            imageLoader.displayImage(avatarUrl, holder.avatarView, displayOptions);
        }
        // A new listener is set on every bind, so a recycled avatar opens the profile of the row
        // now shown.
        holder.avatarView.setOnClickListener(new PostProfileClickListener(this, userId));
        return convertView;
    }
}

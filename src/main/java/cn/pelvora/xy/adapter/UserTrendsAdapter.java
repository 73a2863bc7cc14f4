/*
 * Backs the feed list shown by a UserTrendsActivity. Items come in through clear and addItems, and
 * the caller notifies the list. getView binds each FeedItem's text, relative time, comment and
 * like counts, and optional image. Content taps open the detail page, image taps open the full
 * picture, and like-button taps call back into the activity's showPopup with the row position.
 */
package cn.pelvora.xy.adapter;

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
import cn.pelvora.chat.UserTrendsActivity;
import cn.pelvora.xy.model.FeedItem;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.DateUtil;
import cn.pelvora.xy.util.ExpressionUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户动态列表
 */
public final class UserTrendsAdapter extends BaseAdapter {

    /**
     * Typed as UserTrendsActivity so the listeners can reach showPopup and the activity's fields.
     */
    UserTrendsActivity activity;
    private ArrayList<FeedItem> items; // 数据集合
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public UserTrendsAdapter(UserTrendsActivity activity) {
        super();
        this.activity = activity;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = new ArrayList<FeedItem>();

        // Loading shows a square placeholder, while empty URIs and failures show default_profile;
        // images are cached in memory and on disk and decoded as RGB_565.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_useravatar_square)
                .showImageForEmptyUri(R.drawable.default_profile)
                .showImageOnFail(R.drawable.default_profile)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void clear() {
        items.clear();
    }

    public void addItems(List<FeedItem> data) {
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
        // Row ids are positions, so they are not stable across refills.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TrendViewHolder holder;
        // Child views are looked up once for a fresh row and afterwards reused from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_trend, null);
            holder = new TrendViewHolder();
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.text_content);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.text_time);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.image_avatar);
            holder.commentCountView = (TextView) convertView
                    .findViewById(R.id.feed_comment_count);
            holder.likeCountView = (TextView) convertView.findViewById(R.id.feed_like_count);
            holder.likeButton = (ImageView) convertView.findViewById(R.id.feed_like_button);
            convertView.setTag(holder);
        } else {
            holder = (TrendViewHolder) convertView.getTag();
        }

        final FeedItem fi = items.get(position);
        if (fi == null) {
            convertView = null;
        } else {
            final Long feedId = items.get(position).getId();
            final String username = activity.username;
            final String content = items.get(position).getContent();
            final String imageUrl = items.get(position).getImgUrl();
            final String avatarUrl = activity.avatar;
            final String nickname = activity.nickname;
            final Date time = items.get(position).getCreateTime();
            SpannableString span = ExpressionUtil.buildExpressionText(activity, content);
            holder.contentView.setText(span);
            // Listeners are rebuilt on every bind, so a recycled row acts on the item now shown,
            // not the one it last held.
            holder.contentView.setOnClickListener(new UserTrendDetailClickListener(this, feedId));
            holder.timeView.setText(DateUtil.formatRelativeTime(time));
            // Counts are shown after their labels, so 3 comments and 5 likes give "评论 3" and "赞
            // 5".
            holder.commentCountView.setText("评论 " + items.get(position).getComments());
            holder.likeCountView.setText("赞 " + fi.getFavs());

            
            holder.likeButton.setOnClickListener(new TrendItemClickListener(this, position));

            // Without an image, the view is hidden, stops drawing and is shrunk to 0 by 0 so it
            // takes no space in the row.
            if (TextUtils.isEmpty(imageUrl)) {
                holder.image.setVisibility(View.INVISIBLE);
                holder.image.setVisibility(View.INVISIBLE);
                holder.image.setWillNotDraw(true);
                ViewGroup.LayoutParams params = holder.image.getLayoutParams();
                params.height = 0;
                params.width = 0;
                holder.image.setLayoutParams(params);
            } else {
                // A recycled row may have been collapsed earlier, so visibility, drawing and
                // WRAP_CONTENT size must be restored here or the picture would stay invisible.
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setWillNotDraw(false);
                ViewGroup.LayoutParams params = holder.image.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.image.setLayoutParams(params);
                // A dotted URL loads the small variant, so "f/1.JPG" becomes "f/1.JPG_s.jpg"; a
                // URL without a dot loads unchanged.
                if (imageUrl.contains(".")) {
                    String extension = imageUrl.substring(imageUrl.lastIndexOf("."));
                    extension = extension.toLowerCase(AppConfig.locale);
                    imageLoader.displayImage(imageUrl + "_s" + extension,
                            holder.image, displayOptions);
                } else {
                    imageLoader.displayImage(imageUrl, holder.image,
                            displayOptions);
                }
                // The click listener gets the unmodified URL, so a tap opens the full image rather
                // than the small one.
                holder.image.setOnClickListener(new UserTrendImageClickListener(this, imageUrl));
            }
        }

        return convertView;
    }
}

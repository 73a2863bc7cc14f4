/*
 * Backs a list of nearby users. Callers refill it with clear and addItems and must notify the list
 * themselves. getView reuses rows through a UserInfoViewHolder. It binds the nickname, a hometown
 * line and a current-residence line, each joined from up to three parts, the distance text, the
 * avatar loaded through the shared Universal Image Loader, and a gender icon.
 */
package cn.pelvora.xy.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelvora.chat.R;
import cn.pelvora.xy.model.NearbyUser;
import cn.pelvora.xy.util.AppConfig;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 邻近用户适配器
 */
public final class UserInfoAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<NearbyUser> items; // 数据集合
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public UserInfoAdapter(Activity activity) {
        super();
        this.activity = activity;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<NearbyUser>();

        // The default avatar covers loading, empty URI and failure; images are cached in memory
        // and on disk and decoded as RGB_565 at 2 bytes per pixel.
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

    public void addItems(List<NearbyUser> data) {
        items.addAll(data);
    }

    @Override
    public int getCount() { return items.size(); }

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
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfoViewHolder holder;
        // Views are inflated and looked up only for a fresh row; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_user, null);
            holder = new UserInfoViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.text_name);
            holder.hometownView = (TextView) convertView
                    .findViewById(R.id.text_home);
            holder.currentView = (TextView) convertView
                    .findViewById(R.id.text_current);
            holder.remarkView = (TextView) convertView
                    .findViewById(R.id.text_remark);
            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.image_avatar);
            holder.typeIcon = (ImageView) convertView
                     .findViewById(R.id.text_type_image);
            convertView.setTag(holder);
        } else {
            holder = (UserInfoViewHolder) convertView.getTag();
        }
        String nickname = items.get(position).getNickname();
        String avatarUrl = items.get(position).getAvatar();

        holder.nameView.setText(nickname);

        String home1 = items.get(position).getHome1();
        String home2 = items.get(position).getHome2();
        String home3 = items.get(position).getHome3();

        // A part counts as missing when it is null, empty or the literal text "null". The first
        // part decides the outcome: if it is missing, the line is blanked even when later parts
        // exist. Otherwise each present later part is appended after a space, so "A", missing, "C"
        // gives "家乡：A C".
        if (!(TextUtils.isEmpty(home1) || "null".equals(home1))) {
            if (!(TextUtils.isEmpty(home2) || "null".equals(home2))) {
                home1 += (" " + home2);
            }
            if (!(TextUtils.isEmpty(home3) || "null".equals(home3))) {
                home1 += (" " + home3);
            }
            holder.hometownView.setText("家乡：" + home1);
        } else {
            // Cleared explicitly so a recycled row never keeps another user's hometown.
            holder.hometownView.setText("");
        }
        String addr1 = items.get(position).getAddr1();
        String addr2 = items.get(position).getAddr2();
        String addr3 = items.get(position).getAddr3();

        // The same rule applies to the current address: a missing first part with a present "B"
        // still yields an empty line.
        if (!(TextUtils.isEmpty(addr1) || "null".equals(addr1))) {
            if (!(TextUtils.isEmpty(addr2) || "null".equals(addr2))) {
                addr1 += (" " + addr2);
            }
            if (!(TextUtils.isEmpty(addr3) || "null".equals(addr3))) {
                addr1 += (" " + addr3);
            }
            holder.currentView.setText("现居：" + addr1);
        } else {
            holder.currentView.setText("");
        }

        // Distance is shown as given, and empty or null clears the field; unlike the address
        // parts, the literal "null" is not filtered here.
        String distance = items.get(position).getDistance();
        if (!TextUtils.isEmpty(distance)) {
            holder.remarkView.setText(distance);
        } else {
            holder.remarkView.setText("");
        }

        // An empty URL shows the default avatar without touching the loader.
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

        int gender = items.get(position).getGender();
        // Gender 2 shows the female icon; any other value, including 0 or unknown codes, shows the
        // male icon.
        if (gender == 2) {
            holder.typeIcon.setImageResource(R.drawable.female_icon);
        } else {
            holder.typeIcon.setImageResource(R.drawable.male_icon);
        }
        return convertView;
    }
}

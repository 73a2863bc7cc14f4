/*
 * Lists ProfileSummary entries as downloadable media rows. Each row's location URL is hashed with
 * Md5Util into a key that links the row to MainApplication's runningDownloads and
 * finishedDownloads maps. getView reads those maps to show exactly one of the start, cancel and
 * open buttons. It also binds start, cancel and open listeners that update or read the same maps.
 * The activity and DownloadHelper are package-visible so those listeners can use them.
 */
package cn.pelvora.xy.adapter;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.chat.R;
import cn.pelvora.xy.model.ProfileSummary;
import cn.pelvora.xy.util.Md5Util;
import cn.pelvora.xy.util.download.DownloadHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class MediaDownloadAdapter extends BaseAdapter {

	/**
	 * Package-visible for OpenFileListener, which shows toasts and starts the viewer through it.
	 */
	Activity activity;
	private LayoutInflater inflater;
	private ArrayList items;
	/**
	 * Built from the system DownloadManager; the start, cancel and open listeners all go through
	 * it.
	 */
	DownloadHelper helper;

	public MediaDownloadAdapter(Activity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new ArrayList();
		DownloadManager downloadManager = (DownloadManager) this.activity
				.getSystemService(Context.DOWNLOAD_SERVICE);

		helper = new DownloadHelper(downloadManager);
	}

	/**
	 * clear and addItems do not notify, so callers must call notifyDataSetChanged.
	 */
	public final void clear() {
		items.clear();
	}

	public final void addItems(List items) {
		this.items.addAll(items);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		MediaViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.media_download_item, null);
			holder = new MediaViewHolder(this);
			holder.name = (TextView) convertView.findViewById(R.id.title);
			holder.size = (TextView) convertView.findViewById(R.id.subTitle);
			holder.status = (TextView) convertView.findViewById(R.id.tv_time);
			holder.image = (ImageView) convertView.findViewById(R.id.avatar);

			holder.startButton = (Button) convertView
					.findViewById(R.id.startDownload);
			holder.cancelButton = (Button) convertView
					.findViewById(R.id.cancelDownload);
			
			holder.openButton = (Button) convertView.findViewById(R.id.openFile);

			convertView.setTag(holder);
		} else {
			holder = (MediaViewHolder) convertView.getTag();
		}

		ProfileSummary profile = (ProfileSummary) items.get(position);
		String nickname = profile.getNickname();

		int gender = profile.getGender();
		long userId = profile.getId();
		String url = profile.getLocation();
		String avatar = profile.getAvatar();
		holder.name.setText(nickname);
		String signature = profile.getSignature();
		// The signature goes in the size view. An empty value or the literal string "null" clears
		// it.
		if (!TextUtils.isEmpty(signature) && !"null".equals(signature)) {
			holder.size.setText(signature);
		} else {
			holder.size.setText("");
		}
		
		// The same URL always yields the same key, so download state survives row recycling and
		// list reloads.
		String key = Md5Util.md5(url);
		
		// Each button is tagged with the key plus a suffix, which gives each row and button a
		// distinct tag.
		holder.startButton.setTag(key + "_download");
		
		holder.cancelButton.setTag(key + "_cancel");
		
		holder.openButton.setTag(key + "_open");
		
		final Button  startButton = holder.startButton;
		
		final Button cancelButton = holder.cancelButton;

		// Running takes precedence over finished, so a key in both maps shows the cancel button.
		// Every branch sets all three buttons, since a recycled row may carry another row's state.
		if (MainApplication.getInstance().runningDownloads.containsKey(key)) {
			holder.cancelButton.setVisibility(View.VISIBLE);
			holder.startButton.setVisibility(View.INVISIBLE);
			holder.openButton.setVisibility(View.INVISIBLE);
		} else if (MainApplication.getInstance().finishedDownloads.containsKey(key)) {
			
			holder.cancelButton.setVisibility(View.INVISIBLE);
			holder.startButton.setVisibility(View.INVISIBLE);
			holder.openButton.setVisibility(View.VISIBLE);
		}else {
			holder.cancelButton.setVisibility(View.INVISIBLE);
			holder.openButton.setVisibility(View.INVISIBLE);
			holder.startButton.setVisibility(View.VISIBLE);
		}

		
		// Listeners are rebuilt on every bind so they capture this row's buttons, URL and key, not
		// those of the row the view showed before.
		holder.startButton.setOnClickListener(new StartDownloadListener(this, startButton, cancelButton, gender, nickname, url, key));
		
		
		holder.cancelButton.setOnClickListener(new CancelDownloadListener(this, startButton, cancelButton, key));
		
		
		holder.openButton.setOnClickListener(new OpenFileListener(this, key));

		// With no avatar, the image is hidden, stops drawing and is shrunk to 0x0 so it takes no
		// layout space. The else branch restores the thumbnail dimensions, because a recycled view
		// may have been shrunk.
		if (TextUtils.isEmpty(profile.getAvatar())) {
			
			holder.image.setVisibility(View.INVISIBLE);
			holder.image.setWillNotDraw(true);
			
			android.view.ViewGroup.LayoutParams layoutParams =  holder.image.getLayoutParams();
			layoutParams.height = 0;
			layoutParams.width = 0;
			
			holder.image.setLayoutParams(layoutParams);
			
		} else {
			holder.image.setVisibility(View.VISIBLE);
			holder.image.setWillNotDraw(false);
			
			android.view.ViewGroup.LayoutParams layoutParams =  holder.image.getLayoutParams();
			
			layoutParams.height = (int) activity.getResources().getDimension(R.dimen.image_thumbnail_height);
			layoutParams.width = (int) activity.getResources().getDimension(R.dimen.image_thumbnail_width);
			
			holder.image.setLayoutParams(layoutParams);
			
			
			// Loaded with the loader's default display options.
			ImageLoader.getInstance().displayImage(profile.getAvatar(),
					holder.image);
		}

		return convertView;
	}

	

}

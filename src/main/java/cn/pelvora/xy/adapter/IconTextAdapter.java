/*
 * Shows TagInfo items in toolbar_content rows, with the name as text and an icon chosen by
 * resource id. Items only accumulate through addItems, which does not refresh the view.
 */
package cn.pelvora.xy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelvora.chat.R;
import cn.pelvora.xy.model.TagInfo;

import java.util.ArrayList;
import java.util.List;

public final class IconTextAdapter extends BaseAdapter {
	/**
	 * Raw list of TagInfo; getView casts each element.
	 */
	private List items;
	private LayoutInflater inflater;
	private Context context;

	public IconTextAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new ArrayList();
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
	public final View getView(int position, View convertView, ViewGroup parent) {
		IconTextViewHolder holder;
		// Views are looked up only when a row is inflated; recycled rows reuse the holder from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.toolbar_content, null);
			holder = new IconTextViewHolder(this);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.avatar = (ImageView) convertView.findViewById(R.id.icon);
			holder.contentView = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (IconTextViewHolder) convertView.getTag();
		}

		
		TagInfo item = (TagInfo) items.get(position);
		String name = item.getName();
		
		holder.nameView.setText(name);
		// The item's getCount() value is passed as a drawable resource id, so it must hold a valid
		// resource id.
		holder.avatar.setImageResource(item.getCount());
		
		return convertView;
	}

}

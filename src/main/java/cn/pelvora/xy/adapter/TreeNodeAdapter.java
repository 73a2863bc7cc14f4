/*
 * Lists tree nodes given as JSONObject items. Each row shows the node's "name" and an arrow that
 * is hidden when "leaf" is true. Items are appended or cleared without a redraw, so the caller
 * must call notifyDataSetChanged.
 */
package cn.pelvora.xy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelvora.chat.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class TreeNodeAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList items;
    private LayoutInflater inflater;

    public TreeNodeAdapter(Activity activity) {
	this.activity = activity;
	inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
	items = new ArrayList();
    }

    public final void clearItems() {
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
    public final View getView(int position, View convertView, ViewGroup parent) {
	TreeNodeViewHolder holder = null;

	if (convertView == null) {
	    convertView = inflater.inflate(R.layout.webwx_tree_item, null);

	    holder = new TreeNodeViewHolder(this);
	    holder.nameView = ((TextView) convertView.findViewById(R.id.tv_groupname));
	    holder.arrowView = ((ImageView) convertView.findViewById(R.id.iv_groupname));

	    convertView.setTag(holder);
	} else {
	    holder = (TreeNodeViewHolder) convertView.getTag();
	}

	// get() plus string building accepts any value type, so a numeric name 5 shows as "5". If
	// either key is missing, a JSONException is caught, and the remaining updates for that row are
	// skipped.
	try {
	    holder.nameView.setText((new StringBuilder("")).append(((JSONObject) items.get(position)).get("name"))
		    .toString());
	    if (((JSONObject) items.get(position)).getBoolean("leaf")) {
		// INVISIBLE keeps the arrow's space, so names stay aligned across leaf and branch rows.
		holder.arrowView.setVisibility(View.INVISIBLE);
	    } else {
		holder.arrowView.setVisibility(View.VISIBLE);
	    }
	} catch (JSONException e) {
	    e.printStackTrace();
	}

	return convertView;
    }
}

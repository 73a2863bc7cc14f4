/*
 * List adapter that renders the invite pager's titles as plain TextView tabs, one per entry in the
 * activity's titles list. getItem returns null, so callers work with the position.
 */
package cn.pelvora.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class TabAdapter extends BaseAdapter {

	final InvitePagerActivity activity;

	TabAdapter(InvitePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return this.activity.titles.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tab;
		// A recycled view is reused as it is and only restyled, so any convertView passed in must
		// be a TextView.
		if (convertView == null) {
			tab = new TextView(this.activity.activity);
		} else {
			tab = (TextView) convertView;
		}
		tab.setText(this.activity.titles.get(position));
		// Only position 0 gets the selected style. For example, with three titles, tab 0 is
		// highlighted and tabs 1 and 2 get the plain style.
		if (position == 0) {
			tab.setTextAppearance(activity.activity, R.style.pager_tab_text_selected);
		} else {
			tab.setTextAppearance(activity.activity, R.style.pager_tab_text);
		}
		return tab;
	}
}

package cn.pelvora.chat;

import cn.pelvora.xy.view.OnSectionSelectedListener;

final class MyMucListSectionListener implements OnSectionSelectedListener {
	final MyMucListActivity activity;

	MyMucListSectionListener(MyMucListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSectionSelected(String s) {
		int position = activity.adapter.getPositionForSection(s
				.charAt(0));
		if (position != -1)
			activity.listView.setSelection(position);
	}
}

/*
 * Keeps one fragment per TabHost tab and swaps them in the R.id.containertabcontent container as
 * the selection changes. addTab records a TabInfo under the tab's tag and reuses a fragment the
 * FragmentManager already holds under that tag, detaching it. onTabChanged detaches the current
 * fragment and attaches the new one, creating it on first use.
 */
package cn.pelvora.chat;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TabHost;

import cn.pelvora.xy.fragment.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public final class MainTabSwitcher implements TabHost.OnTabChangeListener {

	private final Map tabs = new HashMap();
	private final MainTabActivity activity;
	/**
	 * Null until the first tab change, then the TabInfo whose fragment is attached.
	 */
	private TabInfo currentTab;
	private final int containerId;
	private final TabHost tabHost;

	public MainTabSwitcher(final MainTabActivity activity, final TabHost tabHost) {
        this.activity = activity;
		this.tabHost = tabHost;
        this.containerId = R.id.containertabcontent;
		this.tabHost.setOnTabChangedListener(this);
	}
	
	public final TabInfo getTab(final String key) {
		return (TabInfo) this.tabs.get(key);
	}

	public final void addTab(final TabHost.TabSpec tabspec, final Class fragmentClass) {
		tabspec.setContent(new DummyTabContentFactory(this.activity));
		String tabTag = tabspec.getTag();
		final TabInfo tab = new TabInfo(tabTag, fragmentClass);
		FragmentManager fm = this.activity.getSupportFragmentManager();
		// A fragment the FragmentManager already holds under this tag is reused; detaching it
		// keeps it hidden until its tab is selected.
		tab.fragment = (BaseFragment) fm.findFragmentByTag(tabTag);
		
		if (tab.fragment != null && !tab.fragment.isDetached()) {
			final android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
			ft.detach(tab.fragment);
			ft.commit();
		}
		
		this.tabs.put(tabTag, tab);
		this.tabHost.addTab(tabspec);
	}

	@Override
	public final void onTabChanged(final String tabTag) {
        // The static current tab and its badge clearing happen on every call, even when the tab is
        // unchanged.
        MainTabActivity.currentTab = tabTag;
        MainTabActivity.clearBadgeForTab(MainTabActivity.currentTab);
		TabInfo newTab = (TabInfo) this.tabs.get(tabTag);
		
		if (this.currentTab != newTab) {
            FragmentManager fm = this.activity.getSupportFragmentManager();
			android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
			
			if (this.currentTab != null && this.currentTab.fragment != null) {
				ft.detach(this.currentTab.fragment);
			}
			
			if (newTab != null) {
				if (newTab.fragment == null) {
					// The first visit creates the fragment from the class name with args (always
					// null from TabInfo) and adds it under the tab tag, so addTab can find it by
					// tag later.
					newTab.fragment = (BaseFragment) Fragment.instantiate(this.activity, newTab.clss.getName(), newTab.args);
					ft.add(this.containerId, newTab.fragment, newTab.tag);
				} else {
					ft.attach(newTab.fragment);
				}
			}
			
			this.currentTab = newTab;
			ft.commit();
			// Runs the committed swap now instead of leaving it queued.
			fm.executePendingTransactions();
		}
	}
}

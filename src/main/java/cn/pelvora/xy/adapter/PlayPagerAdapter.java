/*
 * Serves a fixed list of fragments to a ViewPager by position. FragmentPagerAdapter keeps created
 * fragments in the FragmentManager and calls getItem only for positions it has not attached yet.
 */
package cn.pelvora.xy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PlayPagerAdapter extends FragmentPagerAdapter {
	private ArrayList pages;

	public PlayPagerAdapter(FragmentManager fm, ArrayList pages) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) pages.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged
		// and rebuild its items.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container,
				position);

		return fragment;
	}

}

/*
 * Serves a fixed list of prebuilt page views to a ViewPager. instantiateItem adds the view at a
 * position to the container and returns that view as the page key. destroyItem removes the same
 * view, and isViewFromObject compares by identity, so each page object is its own view.
 */
package cn.pelvora.chat;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

final class ExpressionPagerAdapter extends PagerAdapter {
    final UserTrendEditActivity activity;
    private final List pages;

    ExpressionPagerAdapter(UserTrendEditActivity activity, List pages) {
        this.activity = activity;
        this.pages = pages;
    }

    @Override
    public final void destroyItem(final View container, final int position, final Object object) {
        ((ViewPager) container).removeView((View) this.pages.get(position));
    }

    @Override
    public final int getCount() {
        return this.pages.size();
    }

    @Override
    public final Object instantiateItem(final View container, final int position) {
        ((ViewPager) container).addView((View) this.pages.get(position));
        return this.pages.get(position);
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }
}

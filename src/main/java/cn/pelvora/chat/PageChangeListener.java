/*
 * Keeps a dot indicator in step with a ViewPager: when a page is selected, the dot for the
 * previously selected page is reset and the new page's dot is highlighted.
 */
package cn.pelvora.chat;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    private int selectedPage;
    final ChattingActivity activity;

    PageChangeListener(ChattingActivity activity)
    {
        this.activity = activity;
        this.selectedPage = 0;
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public final void onPageSelected(int position)
    {
        this.activity.dotsLayout.getChildAt(this.selectedPage).setBackgroundResource(R.drawable.dot_normal);
        this.activity.dotsLayout.getChildAt(position).setBackgroundResource(R.drawable.dot_selected);
        // Remembered so the next selection knows which dot to reset; it starts at 0, matching the
        // first page.
        this.selectedPage = position;
    }
}

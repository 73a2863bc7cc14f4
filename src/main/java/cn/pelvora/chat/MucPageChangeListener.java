/*
 * Moves the page-indicator highlight when the pager changes page. The dot of the previously
 * selected page gets one background and the new page's dot gets the other; currentPage, which
 * starts at 0, remembers the selection for the next change.
 */
package cn.pelvora.chat;

import android.support.v4.view.ViewPager;

final class MucPageChangeListener implements ViewPager.OnPageChangeListener {
   final MucChattingActivity activity;
   private int currentPage;

   MucPageChangeListener(MucChattingActivity activity) {
      this.activity = activity;
      this.currentPage = 0;
   }

   public final void onPageScrollStateChanged(int state) {
   }

   public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   public final void onPageSelected(int position) {
      this.activity.dotsLayout.getChildAt(this.currentPage).setBackgroundResource(2130837815);
      this.activity.dotsLayout.getChildAt(position).setBackgroundResource(2130838119);
      this.currentPage = position;
   }
}

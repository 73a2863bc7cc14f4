/*
 * Keeps the page dots in UserTrendEditActivity.pageIndicatorLayout in step with the emoji pager:
 * on each page change the previously lit dot is reset and the new one is highlighted.
 */
package cn.pelvora.chat;

import android.support.v4.view.ViewPager;

final class ExpressionPageChangeListener implements ViewPager.OnPageChangeListener {
   final UserTrendEditActivity activity;
   /**
    * Index of the dot currently highlighted. It starts at 0, matching the first page.
    */
   private int currentPage;

   ExpressionPageChangeListener(UserTrendEditActivity activity) {
      this.activity = activity;
      this.currentPage = 0;
   }

   public final void onPageScrollStateChanged(int state) {
   }

   public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   public final void onPageSelected(int position) {
      // Example: moving from page 0 to page 2 resets child 0 and lights child 2. Every position
      // must be a valid child index of the indicator layout.
      this.activity.pageIndicatorLayout.getChildAt(this.currentPage).setBackgroundResource(R.drawable.screen_position);
      this.activity.pageIndicatorLayout.getChildAt(position).setBackgroundResource(R.drawable.screen_position_on);
      this.currentPage = position;
   }
}

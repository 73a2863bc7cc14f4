/*
 * A vertical layout with a row of equal-width tabs on top and a 4-pixel gray strip below that
 * holds an orange indicator. setAdapter fills the row with one RelativeLayout per adapter item;
 * each one centres the adapter's view, and both carry the item index as a tag. A click on either
 * reads that index, notifies the TabSelectListener, then calls selectTab. selectTab slides the
 * indicator from the old tab's left edge to the new one and swaps the label styles. onMeasure
 * sizes the indicator to one tab width. setAdapter must run before selectTab, because tabs do not
 * exist until then.
 */
package cn.pelvora.xy.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelvora.chat.R;

/**
 * 用于tab之间的滑动动画
 */
public class AnimTabLayout extends LinearLayout implements View.OnClickListener {

    private BaseAdapter adapter;
    private LinearLayout tabContainer;
    private Context context;
    private TabSelectListener listener;
    private LinearLayout divider;
    private ImageView indicator;

    /**
     * Starts at 5 and is replaced by the adapter's count. selectTab bounds-checks against it and
     * onMeasure divides by it.
     */
    private int tabCount = 5;
    /**
     * The tab the indicator currently rests on. selectTab animates from this tab's left edge.
     */
    private int selectedIndex = 0;
    private int tabWidth = 0;

    public AnimTabLayout(Context context) {
        this(context, null);
    }

    public AnimTabLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        tabContainer = new LinearLayout(this.context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Both dimensions are MATCH_PARENT. Weight 1 lets the tab row take whatever height remains
        // after the fixed 4-pixel strip.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        params.weight = 1;
        addView(tabContainer, params);
        divider = new LinearLayout(this.context);
        divider.setBackgroundColor(Color.GRAY);
        // The height is 4 raw pixels, not density-scaled.
        addView(divider, new LinearLayout.LayoutParams(-1, (int) 4));
        //初始化滑动的指示
        indicator = new ImageView(this.context);
        indicator.setBackgroundColor(Color.rgb(255, 140, 0));
        // The indicator fills the strip's height. Its width is forced to one tab width in
        // onMeasure.
        divider.addView(indicator, new LinearLayout.LayoutParams(-1, -1));
    }

    public final void selectTab(int position) {
        // Out-of-range positions are ignored. Selecting the current tab still runs an animation
        // from and to the same x.
        if ((position >= 0) && (position < tabCount)) {
            RelativeLayout preSelected = (RelativeLayout) tabContainer.getChildAt(selectedIndex);
            RelativeLayout currSelected = (RelativeLayout) tabContainer.getChildAt(position);
            int preSelectLeft = preSelected.getLeft();
            int currSelectLeft = currSelected.getLeft();
            // The indicator's layout position never moves from the strip's left edge, so using the
            // two tabs' left coordinates as the animation offsets places it under the chosen tab.
            // For example, with 4 tabs across 400 px, going from tab 0 to tab 2 slides it from x 0
            // to x 200.
            TranslateAnimation tAni = new TranslateAnimation(preSelectLeft, currSelectLeft, 0, 0);
            tAni.setDuration(400);
            // Fill-after keeps the indicator drawn at the end offset, since the animation does not
            // change its real position.
            tAni.setFillAfter(true);
            // Updated before the animation starts, so the next call slides from this tab.
            selectedIndex = position;
            indicator.bringToFront();
            indicator.startAnimation(tAni);
            // Child 0 of each container is the adapter's view, so the adapter must return
            // TextViews or this cast throws. When both positions are the same, the S style is
            // applied last and wins.
            TextView previousLabel = (TextView) preSelected.getChildAt(0);
            TextView currentLabel = (TextView) currSelected.getChildAt(0);
            if (previousLabel != null) {
                previousLabel.setTextAppearance(context, R.style.tabRedIndicatorTxtL);
            } 
            if (currentLabel != null) {
                currentLabel.setTextAppearance(context, R.style.tabRedIndicatorTxtS);
            }
        }
    }

    public final void setAdapter(BaseAdapter baseAdapter) {
        adapter = baseAdapter;
        // New tabs are appended to the row; existing children are not removed here.
        tabCount = adapter.getCount();
        if (tabCount > 0) {
            int i = 0;
            while (i < tabCount) {
                RelativeLayout relativeLayout = new RelativeLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
                params.weight = 1;
                tabContainer.addView(relativeLayout, params);
                // Passing a null convertView makes the adapter build a fresh view for every tab.
                View view = baseAdapter.getView(i, null, relativeLayout);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // The same tag key and index go on both the view and its container, so a click on
                // either resolves to the same position in onClick.
                view.setTag(2130837662, Integer.valueOf(i));
                relativeLayout.setTag(2130837662, Integer.valueOf(i));
                relativeLayout.addView(view, layoutParams);
                view.setOnClickListener(this);
                relativeLayout.setOnClickListener(this);
                i++;
            }
        }
    }

    public final void setOnTabSelectedListener(TabSelectListener tabSelectListener) {
        listener = tabSelectListener;
    }

    @Override
    public void onClick(View view) {
        // Only views set up in setAdapter get this listener, and every one of them carries an
        // Integer under this key.
        int position = (Integer) view.getTag(2130837662);
        if (listener != null) {
            listener.onTabSelected(position);
        }
        //滑动tab到指定的位置
        selectTab(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With a 1080 px width and 5 tabs, each tab is 216 px wide. Math.max keeps a tab count of
        // 0 from dividing by zero.
        tabWidth = MeasureSpec.getSize(widthMeasureSpec) / Math.max(tabCount, 1);
        // The indicator's width is MATCH_PARENT, so measuring against an EXACTLY spec of tabWidth
        // gives it exactly one tab width. This runs after super.onMeasure, so it replaces the
        // width from the normal pass.
        int width = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY), 0, indicator.getLayoutParams().width);
        indicator.measure(width, heightMeasureSpec);
    }
}

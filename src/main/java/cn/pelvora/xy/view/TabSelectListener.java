/*
 * Callback that receives the position of the tab the user selects.
 */
package cn.pelvora.xy.view;

/**
 * AnimTabLayout的tab选择监听
 */
public interface TabSelectListener {

    void onTabSelected(int position);
}

package cn.pelvora.xy.view;

/**
 * SideBarView的字母选择监听
 */
public interface SectionIndexListener {

    /**
     * 选中了索引中的一个字母
     */
    void onSectionSelected(String section);
}

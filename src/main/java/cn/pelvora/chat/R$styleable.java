package cn.pelvora.chat;

public final class R$styleable {
    public static final int[] PullToRefresh = { 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
    public static final int PullToRefresh_adapterViewBackground = 0;
    public static final int PullToRefresh_headerBackground = 1;
    public static final int PullToRefresh_headerTextColor = 2;
    public static final int PullToRefresh_mode = 3;
    public static final int[] tofuxmlns = { 0x7f010000 };
    public static final int tofuxmlns_gif = 0;

}

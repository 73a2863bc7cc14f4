package cn.pelvora.chat;

public final class R$raw {
    public static final int play_completed = 0x7f050000;
    public static final int voip_ring = 0x7f050001;
}

package com.baidu.location;

// One satellite entry: number, azimuth, elevation and signal-to-noise ratio.
class ak$a {
    private int int_ = 0;
    private int if_ = 0;
    private int do__2 = 0;
    private int for_ = 0;

    final ak a;

    public ak$a(ak owner, int id, int azimuth, int elevation, int snr) {
        this.a = owner;

        this.int_ = id;
        this.if_ = azimuth;
        this.do__2 = elevation;
        this.for_ = snr;
    }

    public int a() {
        return this.if_;
    }

    public int if_() {
        return this.do__2;
    }

    public int do__2() {
        return this.for_;
    }
}

/*
 * Parses one GPS fix from checksum-terminated, comma-separated lines and rates its quality. The
 * input is a fix line, a line passed as precisionLine and a set of satellite lines. The
 * constructor parses them at once in bl, filling the counts, two precision values and a list of
 * satellite entries. gr becomes true only when both the fix line and the precision line were
 * usable. bi then runs rateFix with every check enabled, which returns 0, 1, 3 or 4 and leaves in
 * gh the number of the check that decided.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

class ak implements an {
    private boolean gr = false;
    private String gp = "";
    private boolean gy = false;
    private String gl = "";
    /**
     * Field 6 of the fix line.
     */
    private int gs = 0;
    /**
     * Field 7 of the fix line, rated against b_2.U and b_2.aC.
     */
    private int gu = 0;
    private String gw = "";
    private char go = 'N';
    private String gx = "";
    private boolean gt = false;
    /**
     * Field 2 of the precision line, 1 until parsed.
     */
    private int gi = 1;
    private double gn = 0.0D;
    private double gk = 0.0D;
    private List gj = null;
    /**
     * True only while every satellite line so far passed its checks.
     */
    private boolean gm = false;
    private List gq = null;
    /**
     * Number of satellite entries added to gq across all lines.
     */
    private int gv = 0;
    /**
     * Number of the rating check that last ran, 0 when none decided.
     */
    public int gh = 0;

    public ak(List satelliteLines, String fixLine, String otherLine, String precisionLine) {
        this.gj = satelliteLines;
        this.gp = fixLine;
        this.gw = otherLine;
        this.gx = precisionLine;
        this.gq = new ArrayList();
        bl();
    }

    private void bl() {

        if (j(this.gp)) {
            String[] fields = this.gp.split(",");

            // Anything but 15 fields returns from bl at once, so the precision and satellite lines
            // are not parsed either and gr stays false.
            if (fields.length != 15) {
                return;
            }

            // A non-numeric field 6 or 7 throws NumberFormatException out of the constructor.
            if ((!fields[6].equals("")) && (!fields[7].equals(""))) {
                this.gs = Integer.valueOf(fields[6]).intValue();
                this.gu = Integer.valueOf(fields[7]).intValue();
                this.gy = true;
            }

        }

        if (j(this.gx)) {
            // Drops the trailing '*' and two checksum digits before splitting.
            String str = this.gx.substring(0, this.gx.length() - 3);
            int i = 0;

            for (int j = 0; j < str.length(); j++) {
                if (str.charAt(j) == ',')
                    i++;
            }

            // Field count is commas plus one; e.g. 'a,b,,,' has 4 commas, so limit 5 yields five
            // fields where a plain split would keep two.
            i++;

            // split with a limit so that trailing empty fields are kept
            String[] fields = str.split(",", i);

            // Too few fields also returns early, which skips satellite parsing.
            if (fields.length < 6)
                return;

            // The two values are read from the end of the list, so they are found however many
            // fields lie between.
            if ((!fields[2].equals(""))
                    && (!fields[(fields.length - 3)]
                    .equals(""))
                    && (!fields[(fields.length - 2)]
                    .equals(""))
                    && (!fields[(fields.length - 1)]
                    .equals(""))) {
                this.gi = Integer.valueOf(fields[2]).intValue();
                this.gn = Double.valueOf(fields[(fields.length - 3)]).doubleValue();
                this.gk = Double.valueOf(fields[(fields.length - 2)]).doubleValue();
                this.gt = true;
            }
        }

        // Every satellite line must pass the checksum, and its field 1 must equal the number of
        // lines given. Otherwise gm becomes false and parsing stops at that line, while entries
        // already in gq stay.
        if ((this.gj == null) || (this.gj.size() <= 0)) {
            this.gm = false;
        } else {
            for (String resultString : (List<String>) this.gj) {

                if (!j(resultString)) {
                    this.gm = false;
                    break;
                }

                String str = resultString.substring(0, resultString.length() - 3);

                int k = 0;

                for (int m = 0; m < str.length(); m++) {
                    if (str.charAt(m) == ',')
                        k++;
                }

                k++;

                String[] fields = str.split(",", k);

                this.gm = (Integer.valueOf(fields[1])
                        .intValue() == this.gj.size());
                this.gm = (this.gm && (fields.length > 8));

                if (this.gm != true) {
                    break;
                }

                // each satellite takes four fields starting at index 4
                int n = 4;

                // Groups missing number, elevation or azimuth are skipped, and an empty signal
                // becomes 0. E.g. '12','40','270','' adds satellite 12 at elevation 40, azimuth
                // 270 and signal 0.
                while (n < fields.length) {
                    if ((!fields[n].equals(""))
                            && (!fields[(n + 1)].equals(""))
                            && (!fields[(n + 2)].equals(""))) {
                        this.gv += 1;

                        int prn = Integer.valueOf(fields[n])
                                .intValue();
                        int elevation = Integer
                                .valueOf(fields[(n + 1)]).intValue();
                        int azimuth = Integer
                                .valueOf(fields[(n + 2)]).intValue();
                        int snr = fields[(n + 3)].equals("") ? 0 :
                                Integer.valueOf(fields[(n + 3)]).intValue();

                        // Argument order follows a's constructor: number, azimuth, elevation,
                        // signal.
                        this.gq.add(new a(this, prn, azimuth, elevation, snr));
                    }

                    n += 4;
                }

            }

        }

        this.gr = ((this.gy) && (this.gt));
    }

    // Returns 0 when there is no usable data, 1 or 4 as soon as one enabled
    // check decides, and 3 when none of them does.
    private int rateFix(boolean checkSatelliteCount, boolean checkSecondValue,
                    boolean checkFirstValue, boolean checkSignalCount,
                    boolean checkSignalSpread) {
        if (!this.gr) {
            return 0;
        }

        // Each enabled check writes its number into gh before testing. A value between its two
        // thresholds falls through to the next check.
        if ((checkSatelliteCount) && (this.gy)) {
            this.gh = 1;
            if (this.gu >= b_2.U) {
                return 1;
            }
            if (this.gu <= b_2.aC) {
                return 4;
            }
        }

        if ((checkSecondValue) && (this.gt)) {
            this.gh = 2;
            // For gk, and for gn in the next check, small values are good: at most b_2.ab or
            // b_2.ad gives 1.
            if (this.gk <= b_2.ab) {
                return 1;
            }
            if (this.gk >= b_2.aK) {
                return 4;
            }
        }

        if ((checkFirstValue) && (this.gt)) {
            this.gh = 3;
            if (this.gn <= b_2.ad) {
                return 1;
            }
            if (this.gn >= b_2.aM) {
                return 4;
            }
        }

        // Without complete satellite data the result is 0 even after inconclusive earlier checks,
        // and gh keeps the last check number.
        if (this.gm) {
            if (checkSignalCount) {
                this.gh = 4;

                int goodStrengthCount = 0;

                for (a point : (List<a>) this.gq) {
                    // Counts satellites whose signal reaches b_2.Y; at least b_2.V of them gives
                    // 1, at most b_2.aD gives 4.
                    if (point.do__2() >= b_2.Y) {
                        goodStrengthCount++;
                    }
                }

                if (goodStrengthCount >= b_2.V) {
                    return 1;
                }
                if (goodStrengthCount <= b_2.aD) {
                    return 4;
                }
            }

            if (checkSignalSpread) {
                this.gh = 5;

                List allDirs = new ArrayList();
                List aves = new ArrayList();
                List aveStrengths = new ArrayList();

                for (int i = 0; i < 10; i++) {
                    allDirs.add(new ArrayList());
                }

                int goodDirCount = 0;

                // group satellites above the horizon into signal strength buckets of 5 (the last one from 55 up)
                for (a point : (List<a>) this.gq) {
                    if (point.do__2() >= 10) {
                        if (point.if_() > 0) {
                            // E.g. signal 27 gives (27-10)/5 = 3, while 70 gives 12 and is capped
                            // at bucket 9.
                            int index = Math.min((point.do__2() - 10) / 5, allDirs.size() - 1);

                            ((List) allDirs.get(index)).add(point);

                            goodDirCount++;
                        }
                    }
                }

                // Fewer than four satellites with signal at least 10 and elevation above 0 rate
                // the fix as 4.
                if (goodDirCount < 4) {
                    return 4;
                }

                for (int i = 0; i < allDirs.size(); i++) {
                    if (((List) allDirs.get(i)).size() == 0) {
                        continue;
                    }
                    double[] ave = meanSkyVector((List) allDirs.get(i));
                    if (ave != null) {
                        aves.add(ave);
                        aveStrengths.add(Integer.valueOf(i));
                    }
                }

                if (aves.size() <= 0) {
                    return 4;
                }

                // Each bucket's mean vector is scaled by its bucket index, so bucket 0 adds
                // nothing, and the first array is changed in place. With several buckets the sum
                // is divided by their count; a single bucket is only scaled.
                double[] result_ave = (double[]) aves.get(0);
                int w0 = ((Integer) aveStrengths.get(0)).intValue();
                result_ave[0] = (result_ave[0] * w0);
                result_ave[1] = (result_ave[1] * w0);

                if (aves.size() > 1) {
                    for (int i = 1; i < aves.size(); i++) {
                        double[] tmp_double_array = (double[]) aves
                                .get(i);
                        int wn = ((Integer) aveStrengths.get(i)).intValue();
                        tmp_double_array[0] *= wn;
                        tmp_double_array[1] *= wn;

                        result_ave[0] += tmp_double_array[0];
                        result_ave[1] += tmp_double_array[1];
                    }
                    result_ave[0] /= aves.size();
                    result_ave[1] /= aves.size();
                }

                // Only the vector length is tested: at most b_2.as gives 1, at least b_2.aW gives
                // 4.
                double[] polar = toPolar(result_ave[0], result_ave[1]);

                if (polar[0] <= b_2.as)
                    return 1;
                if (polar[0] >= b_2.aW)
                    return 4;

            }

            // No check decided, so gh is cleared and 3 returned.
            this.gh = 0;

            return 3;
        }

        return 0;
    }

    // Mean sky vector of the given satellites, or null for an empty list.
    private double[] meanSkyVector(List points) {
        double[] result = null;

        if ((points == null) || (points.size() <= 0)) {
            return result;
        }

        a first = ((a) points.get(0));
        // Each satellite becomes a point at distance 90 minus its elevation, in the direction of
        // its azimuth; e.g. elevation 30 at azimuth 90 maps to about (60, 0). Averaging gives a
        // short vector for satellites spread evenly and a long one for satellites bunched on one
        // side.
        result = toCartesian(90 - first.if_(), first.a());

        if (points.size() > 1) {
            for (int i = 1; i < points.size(); i++) {
                a point = ((a) points.get(i));
                double[] tmp = toCartesian(90 - point.if_(),
                        point.a());

                result[0] += tmp[0];
                result[1] += tmp[1];
            }

            result[0] /= points.size();
            result[1] /= points.size();
        }

        return result;
    }

    // XOR of the characters after the first one, compared with the two trailing hex digits.
    private boolean j(String sentence) {
        boolean result = false;

        // Null and lines of 8 characters or fewer fail. The XOR skips index 0 and stops before the
        // last three characters, which are taken as '*' and two hex digits compared without case,
        // so 'A3' matches 'a3'.
        if ((sentence != null) && (sentence.length() > 8)) {
            int xor = 0;

            for (int i = 1; i < sentence.length() - 3; i++) {
                xor ^= sentence.charAt(i);
            }

            result = String.format("%02x", xor).equalsIgnoreCase(sentence
                    .substring(sentence.length() - 2, sentence.length()));
        }

        return result;
    }

    private double[] toPolar(double x, double y) {
        double[] result = new double[2];

        double d;

        // With y zero the angle is set directly: 90 for positive x, 270 for negative x, 0 at the
        // origin. Otherwise atan(x/y) gives degrees between -90 and 90.
        if (y == 0.0D)
            if (x > 0.0D)
                d = 90.0D;
            else if (x < 0.0D)
                d = 270.0D;
            else
                d = 0.0D;
        else {
            d = Math.toDegrees(Math.atan(x / y));
        }

        // Element 0 holds the vector length, element 1 the angle in degrees.
        result[0] = Math.sqrt(x * x + y
                * y);
        result[1] = d;

        return result;
    }

    private double[] toCartesian(double length, double angleDegrees) {
        double[] result = new double[2];

        // Angles run from the y axis toward x like a compass bearing: 0 degrees points along y, 90
        // along x.
        result[0] = (length * Math.sin(Math.toRadians(angleDegrees)));
        result[1] = (length * Math.cos(Math.toRadians(angleDegrees)));

        return result;
    }

    public int bi() {
        // Runs all five checks in order.
        return rateFix(true, true, true, true, true);
    }

    public double bk() {
        return this.gk;
    }

    public boolean bj() {
        return this.gr;
    }

    public String bm() {
        return this.gl;
    }

    public int bn() {
        return this.gs;
    }

    public double bo() {
        return this.gn;
    }

    // One satellite entry: number, azimuth, elevation and signal-to-noise ratio.
    static class a {
        private int int_ = 0;
        private int if_ = 0;
        private int do__2 = 0;
        private int for_ = 0;

        final ak a;

        public a(ak owner, int id, int azimuth, int elevation, int snr) {
            this.a = owner;

            this.int_ = id;
            this.if_ = azimuth;
            this.do__2 = elevation;
            this.for_ = snr;
        }

        /**
         * a() returns the azimuth, if_() the elevation and do__2() the signal value, whatever the
         * field names suggest.
         */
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
}

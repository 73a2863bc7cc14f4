/*
 * Damps changes in network fixes and Wi-Fi scans. do__2 compares each new scan's BSSIDs with a
 * remembered list and reports whether the scan is close enough to it. new_ keeps a time-bounded
 * queue of recent fixes and averages them. It moves the reported position, both the stored one and
 * the caller's BDLocation, only when the average shifted by at least b_2.aU meters. bh clears the
 * remembered list, the last position and the queue, and new_ calls it itself for rejected or
 * other-type fixes.
 */
package com.baidu.location;

import android.location.Location;
import android.net.wifi.ScanResult;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

class aj implements an, k, j {
    /**
     * Last position handed out by new_; each new average is measured against it, and it is
     * replaced only when result 2 is chosen.
     */
    private Location ge = null;
    /**
     * Time in milliseconds when gg was last replaced wholesale; appending unmatched entries leaves
     * it unchanged, and bh does not reset it.
     */
    private long gd = 0;
    /**
     * Scan list the next scan is compared with, held by reference to the list taken from an
     * earlier scan object.
     */
    private List gg = null;
    /**
     * Recent fixes in arrival order; the head is the oldest and decides when the window restarts.
     */
    private Queue gf = new LinkedList();

    public aj() {
    }

    @Override
    public void bh() {
        this.gg = null;
        this.ge = null;
        this.gf.clear();
    }

    // True when enough BSSIDs of the new scan were already seen; otherwise the
    // remembered scan list is replaced or extended.
    @Override
    public boolean do__2(ai$b scanData) {
        if (scanData == null) {
            return false;
        }

        List<ScanResult> newScans = scanData.for_;

        // The same list object as last time counts as unchanged without comparing entries.
        if (newScans == this.gg) {
            return true;
        }

        // With nothing to compare against, the new list is adopted and the scan is reported as
        // changed.
        if ((newScans == null) || (this.gg == null)) {
            this.gg = newScans;
            this.gd = System.currentTimeMillis();
            return false;
        }

        List<ScanResult> diff = new LinkedList();
        int newSize = newScans.size();
        int oldSize = this.gg.size();

        if ((newSize == 0) && (oldSize == 0)) {
            return true;
        }

        if ((newSize == 0) || (oldSize == 0)) {
            return false;
        }

        int matchCount = 0;

        // Each non-null BSSID is searched linearly in the old list, so cost grows with newSize
        // times oldSize; null BSSIDs neither match nor go into diff.
        for (int i = 0; i < newSize; i++) {
            String newBssid = newScans.get(i).BSSID;

            if (newBssid == null) {
                continue;
            }

            int j;
            for (j = 0; j < oldSize; j++) {
                if (newBssid.equals(((ScanResult) this.gg.get(j)).BSSID)) {
                    matchCount++;
                    break;
                }
            }

            if (j == oldSize) {
                diff.add(newScans.get(i));
            }
        }

        // Too few matches, e.g. 6 of 8 whenever 6 < 8 * b_2.aN, means changed. A list older than
        // b_2.aP ms is then replaced, while a fresher one only gains the unmatched entries, so
        // short changes accumulate instead of resetting the baseline.
        if (matchCount < newSize * b_2.aN) {
            long now = System.currentTimeMillis();

            if (now - this.gd > b_2.aP) {
                this.gg = newScans;
                this.gd = now;
            } else {
                this.gg.addAll(diff);
            }

            return false;
        }

        return true;
    }

    // Averages the recent network fixes; the reported position is only moved
    // when the average drifted far enough from the last one.
    @Override
    public int new_(BDLocation location) {

        try {

            // Only type 161 results are smoothed; any other type clears the state and returns 2
            // with the location untouched.
            if (location.getLocType() == 161) {

                // A radius above 300 clears all history and returns 1 without changing the
                // location.
                if (location.getRadius() > 300.0f) {
                    bh();
                    return 1;
                }

                Location cur = new Location("gps");
                cur.setLatitude(location.getLatitude());
                cur.setLongitude(location.getLongitude());
                cur.setTime(System.currentTimeMillis());

                if (this.gf.size() != 0) {
                    // When the oldest queued fix is older than b_2.aH ms, the whole window is
                    // dropped rather than just that entry, so the average restarts from the
                    // current fix.
                    if (cur.getTime() - ((Location) this.gf.peek()).getTime() > b_2.aH)
                        this.gf.clear();
                }

                this.gf.offer(cur);

                double deltax = 0.0;
                double deltay = 0.0;
                Iterator iter = this.gf.iterator();

                while (iter.hasNext()) {
                    Location loc = (Location) iter.next();
                    deltax += loc.getLongitude();
                    deltay += loc.getLatitude();
                }

                // Plain arithmetic mean of the queued coordinates, e.g. longitudes 116.30 and
                // 116.32 give 116.31.
                double lon = deltax / this.gf.size();
                double lat = deltay / this.gf.size();
                Location loc = new Location("gps");
                loc.setLongitude(lon);
                loc.setLatitude(lat);
                int result;

                // A first fix, or an average at least b_2.aU meters from the last reported one,
                // yields 2. A closer average yields 3 and leaves both ge and the caller's location
                // as they were.
                if ((this.ge != null) && (
                        (loc.distanceTo(this.ge) < b_2.aU)))
                    result = 3;
                else
                    result = 2;

                if (result == 2) {
                    this.ge = new Location("gps");
                    this.ge.setLongitude(lon);
                    this.ge.setLatitude(lat);
                    location.setLatitude(lat);
                    location.setLongitude(lon);
                }

                return result;

            } else {
                bh();
                return 2;
            }

        } catch (Exception e) {
            return 1;
        }
    }

}

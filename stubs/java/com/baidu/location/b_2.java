// Stand-in for a piece of the Baidu location SDK (not on Maven): the thresholds of its GPS and wifi filters.
package com.baidu.location;

class b_2 {
	// satellites in use (GGA): at least U is good, at most aC is poor
	static int U = 7;
	static int aC = 3;
	// signal-to-noise ratio of a good satellite, and how many of them are good / poor
	static int Y = 25;
	static int V = 4;
	static int aD = 2;
	// horizontal and position dilution of precision: at most ab / ad is good, at least aK / aM is poor
	static double ab = 2.0D;
	static double aK = 5.0D;
	static double ad = 3.0D;
	static double aM = 6.0D;
	// length of the mean sky vector of the satellites: at most as is spread well, at least aW is poor
	static double as = 0.3D;
	static double aW = 0.7D;
	// share of known BSSIDs that makes a scan "the same place"
	static float aN = 0.5F;
	// ms a remembered scan list is kept, ms a queue of fixes is kept
	static long aP = 60000L;
	static long aH = 60000L;
	// metres the averaged fix must move before it is reported
	static float aU = 30.0F;
}

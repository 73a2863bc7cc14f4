// Stand-in for a piece of the Baidu location SDK (not on Maven): one wifi scan.
package com.baidu.location;

import android.net.wifi.ScanResult;

import java.util.List;

class ai$b {
	public List<ScanResult> for_ = null;
}

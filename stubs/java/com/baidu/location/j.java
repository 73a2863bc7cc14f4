// Stand-in for a piece of the Baidu location SDK (not on Maven): a wifi-scan filter.
package com.baidu.location;

interface j {

	boolean do__2(ai$b scanData);
}

// Stand-in for a piece of the Baidu location SDK (not on Maven): a network-fix filter.
package com.baidu.location;

interface k {

	void bh();

	int new_(BDLocation location);
}

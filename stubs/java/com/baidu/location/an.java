// Stand-in for a piece of the Baidu location SDK (not on Maven): marker interface of its location filters.
package com.baidu.location;

interface an {
}

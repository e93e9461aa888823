/*
 * Stand-in for Baidu location (com.baidu.location; a location service that is not rebuilt): receives
 * the answers of a LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

// Stand-in for the Baidu location SDK's listener: gets each fix, or null when there is none.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

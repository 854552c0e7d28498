// Stand-in for the location library's listener: plain stand-in, rebuilds no service; receives each fix.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

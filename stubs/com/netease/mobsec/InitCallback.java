/* Stand-in for NetEase mobsec's InitCallback (not served here). */
package com.netease.mobsec;

public interface InitCallback {
    void onResult(int code, String msg);
}

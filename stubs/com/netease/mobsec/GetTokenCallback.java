/* Stand-in for NetEase mobsec's GetTokenCallback (not served here). */
package com.netease.mobsec;

public interface GetTokenCallback {
    void onResult(int code, String msg, String token);
}

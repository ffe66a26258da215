/* Stand-in for NetEase mobsec's WatchManConf (not served here): only the members the project calls. */
package com.netease.mobsec;

public class WatchManConf {
    boolean collectApk;
    boolean collectSensor;

    public void setCollectApk(boolean collectApk) {
        this.collectApk = collectApk;
    }

    public void setCollectSensor(boolean collectSensor) {
        this.collectSensor = collectSensor;
    }
}

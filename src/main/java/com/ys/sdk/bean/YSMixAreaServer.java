package com.ys.sdk.bean;

import java.util.List;

/**
 * The area servers the game may pass to init, and the default one.
 */
public class YSMixAreaServer {
    private List<String> serverList;
    private String currentServer;

    public List<String> getServerList() {
        return serverList;
    }

    public void setServerList(List<String> serverList) {
        this.serverList = serverList;
    }

    public String getCurrentServer() {
        return currentServer;
    }

    public void setCurrentServer(String currentServer) {
        this.currentServer = currentServer;
    }
}

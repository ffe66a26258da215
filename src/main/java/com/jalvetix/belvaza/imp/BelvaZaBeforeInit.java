/*
 * Builds the area-server setting from a comma-separated string resource: every entry joins the
 * server list and the first becomes current.
 */
package com.jalvetix.belvaza.imp;

import android.app.Activity;

import com.ys.sdk.baseinterface.YSMixIBeforeInit;
import com.ys.sdk.bean.YSMixAreaServer;
import com.ys.sdk.utils.YSMixFunctions;

import java.util.Arrays;
import java.util.List;

public class BelvaZaBeforeInit implements YSMixIBeforeInit {

    @Override
    public YSMixAreaServer getAreaServer(Activity activity){
        String serverList = YSMixFunctions.getResString("belvaza_server_list");
        List<String> servers = Arrays.asList(serverList.split(","));
        YSMixAreaServer areaServer = new YSMixAreaServer();
        areaServer.setServerList(servers);
        // For "a,b" the list is [a, b] and a is current.
        areaServer.setCurrentServer(servers.get(0));
        return areaServer;
    }
}

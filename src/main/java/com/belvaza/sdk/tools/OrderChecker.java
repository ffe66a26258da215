/*
 * After a first delay, each message on the Handler runs a pay query and schedules the next one
 * BELVAZA_CHECK_TIME later. pauseChecking keeps the Handler so startChecking can resume.
 * stopChecking drops it, and the next startChecking builds a new one.
 */
package com.belvaza.sdk.tools;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belvaza.payjar.BelvaZaPluginApi;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.pay.PayHelper;

/**
 * Runs a pay query on a Handler and reschedules it every BELVAZA_CHECK_TIME until its messages are
 * removed.
 */
public class OrderChecker implements OrderCheckControl {

    private static OrderChecker instance;
    private Handler handler;
    private static final int MSG_CHECK_ORDER = 1;

    private OrderChecker() {
        // The no-argument Handler uses the looper of the thread that builds the singleton, so
        // checks run on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_CHECK_ORDER) {
                    checkOrder();
                    handler.sendEmptyMessageDelayed(MSG_CHECK_ORDER, BelvaZaPluginApi.BELVAZA_CHECK_TIME);
                }
            }
        };
    }

    private void checkOrder() {
        PayHelper.initPayQuery(BelvazaApi.getInstance().getContext());
    }

    /**
     * Setting handler to null makes the next startChecking build a new Handler with the same
     * self-rescheduling logic.
     */
    public void stopChecking() {
        if (handler != null) {
            handler.removeMessages(MSG_CHECK_ORDER);
            handler = null;
        }
    }


    public static OrderChecker getInstance() {
        if (instance == null) {
            instance = new OrderChecker();
        }
        return instance;
    }

    // 开启查单
    @Override
    public void startChecking(long delay) {
        // Rebuilds the Handler only after stopChecking has cleared it.
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_CHECK_ORDER) {
                        checkOrder();
                        handler.sendEmptyMessageDelayed(MSG_CHECK_ORDER, BelvaZaPluginApi.BELVAZA_CHECK_TIME);
                    }
                }
            };
        }
        // removeMessages leaves at most one pending check. With 5000 the first check comes 5 s
        // later, then every BELVAZA_CHECK_TIME.
        if (LoginHelper.orderCheckEnabled) {
            Log.d("orderCheck", "startCheck");
            handler.removeMessages(MSG_CHECK_ORDER);
            handler.sendEmptyMessageDelayed(MSG_CHECK_ORDER, delay);
        }
    }

    // 暂停查单
    @Override
    public void pauseChecking() {
        // Removing pending messages breaks the reschedule chain, since each check schedules the
        // next one only when it runs.
        Log.d("orderCheck", "isBackground");
        if (handler != null) {
            handler.removeMessages(MSG_CHECK_ORDER);
        }
    }

}

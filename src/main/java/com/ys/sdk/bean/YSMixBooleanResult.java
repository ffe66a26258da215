package com.ys.sdk.bean;

/**
 * Server envelope whose data is {"success": true|false}.
 */
public class YSMixBooleanResult extends MixResult<YSMixBooleanResult.BooleanData> {
    public static class BooleanData {
        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}

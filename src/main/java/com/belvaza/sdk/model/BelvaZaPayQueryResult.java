package com.belvaza.sdk.model;

/**
 * Reply of the pay-result query: {errorCode, errorMsg, success, data:{paySucc}}.
 */
public class BelvaZaPayQueryResult extends RequestResult<BelvaZaPayQueryResult.PayQueryData> {
    public static class PayQueryData {
        /**
         * True once the server has the order as paid.
         */
        private boolean paySucc;

        public boolean isPaySucc() {
            return paySucc;
        }

        public void setPaySucc(boolean paySucc) {
            this.paySucc = paySucc;
        }
    }
}

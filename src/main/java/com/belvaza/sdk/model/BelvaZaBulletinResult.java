/*
 * Typed reply for the bulletin request: the inherited error fields plus one nested bulletin
 * object, read through getData. The nested class is a plain bean with no logic, so any decision to
 * show a bulletin rests on the values it carries.
 */
package com.belvaza.sdk.model;

/**
 * Reply of the current bulletin request: {errorCode, errorMsg, success, data:BelvaZaBulletin}.
 */
public class BelvaZaBulletinResult extends RequestResult<BelvaZaBulletinResult.BelvaZaBulletin> {
    /**
     * status "on" shows it; startDate/endDate are epoch milliseconds; popType is "beforeLogin" or
     * "afterLogin"; content is HTML; linkOpenMode "inapp" opens its links inside the app.
     */
    public static class BelvaZaBulletin {
        /**
         * Field names here match the reply's JSON keys, since Gson maps by field name, so renaming
         * a field drops that value on parse.
         */
        private String status;
        /**
         * Longs, so millisecond epoch values fit. A reply that omits either date leaves that date
         * at 0.
         */
        private long startDate;
        private long endDate;
        private String popType;
        private String title;
        /**
         * Kept as raw HTML text; nothing here escapes or renders it.
         */
        private String content;
        private String linkOpenMode;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public long getStartDate() {
            return startDate;
        }

        public void setStartDate(long startDate) {
            this.startDate = startDate;
        }

        public long getEndDate() {
            return endDate;
        }

        public void setEndDate(long endDate) {
            this.endDate = endDate;
        }

        public String getPopType() {
            return popType;
        }

        public void setPopType(String popType) {
            this.popType = popType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLinkOpenMode() {
            return linkOpenMode;
        }

        public void setLinkOpenMode(String linkOpenMode) {
            this.linkOpenMode = linkOpenMode;
        }
    }
}

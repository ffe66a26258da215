package com.belvaza.sdk.model;

import java.util.List;

/**
 * Reply of the region list request, also kept as the cache file region.txt and the asset
 * belvaza_region.txt: {errorCode, errorMsg, success, data:[{regionNo, nameZhCn}]}.
 */
public class RegionInfo extends RequestResult<List<RegionInfo.RegionDetail>> {
    /**
     * One international dialling region: regionNo is the dialling code without "+", nameZhCn its
     * display name.
     */
    public static class RegionDetail {
        private String regionNo;
        private String nameZhCn;

        public String getRegionNo() {
            return regionNo;
        }

        public void setRegionNo(String regionNo) {
            this.regionNo = regionNo;
        }

        public String getNameZhCn() {
            return nameZhCn;
        }

        public void setNameZhCn(String nameZhCn) {
            this.nameZhCn = nameZhCn;
        }
    }
}

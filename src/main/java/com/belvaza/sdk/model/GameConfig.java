/*
 * Holds eight string settings, each with a plain getter and setter and no validation or defaults,
 * so any setting that has not been set reads as null.
 */
package com.belvaza.sdk.model;

public class GameConfig {

    /**
     * Every field starts null and nothing in the class fills it, so each getter returns null until
     * its setter has run.
     */
    private String childrenPrivacyUrl;
    private String fundSettlementAlgorithmUrl;
    private String helpUrl;
    private String infoCollectionListUrl;
    private String privacyUrl;
    private String specificCommercialTransactionActUrl;
    private String thirdSdkPrivacyUrl;
    private String userAgreementUrl;

    /**
     * The names end in Url but the type is a plain String, so nothing here checks the form of the
     * value returned.
     */
    public String getChildrenPrivacyUrl() {
        return childrenPrivacyUrl;
    }

    public String getFundSettlementAlgorithmUrl() {
        return fundSettlementAlgorithmUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public String getInfoCollectionListUrl() {
        return infoCollectionListUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getSpecificCommercialTransactionActUrl() {
        return specificCommercialTransactionActUrl;
    }

    public String getThirdSdkPrivacyUrl() {
        return thirdSdkPrivacyUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    /**
     * Each setter accepts null or any string and replaces the previous value without a check.
     */
    public void setChildrenPrivacyUrl(String childrenPrivacyUrl) {
        this.childrenPrivacyUrl = childrenPrivacyUrl;
    }

    public void setFundSettlementAlgorithmUrl(String fundSettlementAlgorithmUrl) {
        this.fundSettlementAlgorithmUrl = fundSettlementAlgorithmUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public void setInfoCollectionListUrl(String infoCollectionListUrl) {
        this.infoCollectionListUrl = infoCollectionListUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setSpecificCommercialTransactionActUrl(String specificCommercialTransactionActUrl) {
        this.specificCommercialTransactionActUrl = specificCommercialTransactionActUrl;
    }

    public void setThirdSdkPrivacyUrl(String thirdSdkPrivacyUrl) {
        this.thirdSdkPrivacyUrl = thirdSdkPrivacyUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }
}

package com.belvaza.sdk.model;

/**
 * Reply of the user-info request: {errorCode, errorMsg, success, data:BelvaZaUserInfoDetail}.
 */
public class BelvaZaUserInfo2 extends RequestResult<BelvaZaUserInfoDetail> {
}

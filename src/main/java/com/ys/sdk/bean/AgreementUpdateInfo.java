package com.ys.sdk.bean;

/**
 * Reply of pass/game/agreementupdate/getLatest.
 */
public class AgreementUpdateInfo extends MixResult<Object> {
}

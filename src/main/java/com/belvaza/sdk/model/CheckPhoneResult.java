package com.belvaza.sdk.model;

/**
 * Reply of the "is phone registered" request: data is true when the phone already has an
 * account.
 */
public class CheckPhoneResult extends BelvaZaNormalBooleanResult {
}

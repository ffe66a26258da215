package com.belvaza.sdk.model;

/**
 * The data part of the anti-addiction config reply, handed as a whole to the caller of
 * LoginApi.fetchIndulgeLimitConfig. No caller reads a field of it yet, so it declares none.
 */
public class BelvaZaIndulgeLimitCfgInfo {
}

/*
 * Stand-in for com.facebook.FacebookException (facebook-core 17): the SDK's error type.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}

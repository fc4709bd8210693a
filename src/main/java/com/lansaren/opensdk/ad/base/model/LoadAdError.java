/*
 * A failed load's code and message.
 */
package com.lansaren.opensdk.ad.base.model;

public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        // For example, code 3 and message "no fill" give "code=3, message=no fill".
        return "code=" + code + ", message=" + message;
    }
}

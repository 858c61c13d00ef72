package com.realsil.sdk.bbpro.core;

/**
 * Result of a manager call: 0 ok, 1 error (see message), 16 service not bound, 32 not connected,
 * 48 invalid device or EQ.
 */
public class BeeError {

    public int code;
    public String message;

    public BeeError(int code) {
        this.code = code;
    }

    public BeeError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

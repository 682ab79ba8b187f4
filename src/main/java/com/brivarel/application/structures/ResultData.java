package com.brivarel.application.structures;

/**
 * Result of a request that answers with a code and a message; code "200" means success.
 */
public class ResultData {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

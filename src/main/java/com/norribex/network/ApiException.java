/*
 * Unchecked exception that carries an error code string alongside the user-facing message.
 */
package com.norribex.network;

/**
 * 接口返回的错误：code 为服务器的 res_code（或本地的错误码），message 是给用户看的提示
 */
public class ApiException extends RuntimeException {

    /**
     * Stored as a String, so codes are compared as text.
     */
    private String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

/*
 * Unchecked base of the application's exceptions: each carries one ErrorCode, and the enum name
 * also becomes the message, so a NOT_FOUND failure reads as NOT_FOUND; the tests compare
 * getErrorCode, not messages.
 */
package com.fs.ps.app.common.exception;

import lombok.Getter;

@Getter
public class BaseException extends RuntimeException {

    private final ErrorCode errorCode;

    public BaseException(ErrorCode errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }

    public enum ErrorCode {
        NOT_FOUND, UPDATE_FAILED, USER_ACCOUNT_LOCKED, APP_LOGIN_DISABLED, APP_LOGIN_EXPIRED, USER_INVALID_CREDENTIALS,
        DEVICE_REGISTRATION_FAILED, DEVICE_REGISTRATION_CANCEL_FAILED, USER_UNABLE_TO_GENERATE_ACTIVATION_KEY,
        EMPLOYEE_ALREADY_EXIST, USER_ACCOUNT_ACTIVATION_FAILED, USER_ACCOUNT_UNLOCK_FAILED
    }
}

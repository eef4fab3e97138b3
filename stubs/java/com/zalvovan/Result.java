package com.zalvovan;

/**
 * Stand-in for the platform SDK's call result (com.zalvovan.Result): a code (0 = success) and a
 * message.
 */
public class Result {
    static final int SUCCESS = 0;
    static final int FAILED = -1;

    private final int code;
    private final String message;

    Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static Result ok() {
        return new Result(SUCCESS, "");
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

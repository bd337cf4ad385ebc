package com.pelrevex.plugin_3in1.model;

/**
 * The value every JS callback receives. uni-app hands it to JS as JSON through fastjson, which
 * writes the public fields; a null data is left out.
 */
public class Result {

    /**
     * 是否成功
     */
    public final boolean success;
    /**
     * 错误信息或事件名，如 onLivenessFail
     */
    public final String message;
    /**
     * 事件数据
     */
    public final Object data;

    public Result(boolean success, String message) {
        this(success, message, null);
    }

    public Result(boolean success, String message, Object data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }
}

/*
 * Error codes shared by request screens, and the callback that receives them. The values are
 * distinct codes, not a severity order, and custom codes start at 10000.
 */
package com.mivinex.itvision.base;

/**
 * 页面异常错误处理
 *
 */
public interface ExceptionHandler {

    /**
     * Means no error occurred.
     */
    public static final int EXCEPTION_NONE = 0;

    /**
     * 网络连接错误
     */
    public static final int EXCEPTION_TYPE_NETWORK = 10;
    /**
     * 服务器返回错误
     */
    public static final int EXCEPTION_TYPE_SERVER_RESPONSE_ERROR = 40;
    /**
     * 数据解析错误
     */
    public static final int EXCEPTION_TYPE_DATA = 20;
    /**
     * 认证错误
     */
    public static final int EXCEPTION_TYPE_AUTH = 30;
    /**
     * 后台有返回结果，但结果为空
     */
    public static final int EXCEPTION_TYPE_EMPTY_RESULT = 400;
    /**
     * 自定义错误基准
     */
    public static final int EXCEPTION_TYPE_CUSTOM_BASE = 10000;

    /**
     * 异常处理
     *
     * @param exceptionType
     */
    void handleException(int exceptionType);
}

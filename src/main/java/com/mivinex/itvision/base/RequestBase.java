package com.mivinex.itvision.base;

import android.os.Bundle;

import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

import java.util.List;

/**
 * 数据接口请求基类
 *
 */
public interface RequestBase extends RequestManager.RequestListener, ExceptionHandler {

    /**
     * HTTP请求入口
     *
     * @param requestlList
     */
    void launchRequest(List<Request> requestlList);

    /**
     * 数据加载成功时的回调,在这里更新UI
     *
     * @param request
     * @param resultData 结果数据
     */
    void onRequestSucess(Request request, Bundle resultData);


    /**
     * 对各种错误类型进行处理
     *
     * @param exceptionType
     */
    void onRequestError(int exceptionType);
}

package com.mivinex.itvision.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.foxykeep.datadroid.requestmanager.Request;

import java.util.List;

/**
 * 带有加载底层界面的Activity,Fragment 的请求基类
 * 
 * 
 */
public interface RequestBaseUi extends RequestBase {

    /**
     * 初始化成员
     * 
     * @param savedInstanceState
     */
    void initAllMembers(Bundle savedInstanceState);

    /**
     * 初始化加载器
     */
    void initLoader();

    /**
     * 获取初始加载的请求
     * 
     * @return
     */
    List<Request> getInitialRequest();

    /**
     * 加载对话框
     * 
     * @return
     */
    View getLoadingIndicatorView();

    /**
     * 是否显示加载动画
     * 
     * @return
     */
    boolean needShowLoadingIndicator();

    /**
     * 显示加载对话框
     */
    void onLoadingIndicatorShow();

    /**
     * 隐藏加载对话框
     */
    void onLoadingIndicatorHide();

    /**
     * 获取ContentView资源ID
     * 
     * @return
     */
    int getContentViewId();

    /**
     * 获取ERROR Layout
     * 
     * @return
     */
    View getErrorIndicatorLayout();

    /**
     * 获取ERROR文字提醒
     * 
     * @return
     */
    TextView getErrorMsgTextView();

}

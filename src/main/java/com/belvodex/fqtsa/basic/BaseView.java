package com.belvodex.fqtsa.basic;

/**
 * 所有页面(View)的基础接口，各Constact.View继承它
 */
public interface BaseView {

    //显示加载中
    void showLoading();

    //隐藏加载，显示内容
    void hideLoading();
}

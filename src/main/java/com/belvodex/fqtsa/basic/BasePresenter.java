/*
 * Holds one page reference between attachView and detachView. After detaching, callers check
 * isViewBind, or test getView for null, before using it.
 */
package com.belvodex.fqtsa.basic;

/**
 * Presenter基类，持有页面(View)的引用；detachView后mView为null
 */
public class BasePresenter<V extends BaseView> {

    protected V mView;

    public V getView() {
        return mView;
    }

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public boolean isViewBind() {
        return mView != null;
    }
}

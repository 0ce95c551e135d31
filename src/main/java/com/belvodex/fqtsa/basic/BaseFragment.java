/*
 * Gives every fragment a BaseDefaultView root that holds its layout, builds a presenter from the
 * subclass's generic type, and maps showLoading and hideLoading to the root's covers. The first
 * onViewCreated attaches the presenter, then runs onInitView and onLoadData2Remote. Later view
 * creations for the same instance skip all three and reuse the kept root. onDestroy detaches the
 * presenter so it stops referring to the fragment.
 */
package com.belvodex.fqtsa.basic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/*
    所有Fragment的基类
    onInitView 和 onLoadData2Remote 每个实例只执行一次(子类在这里注册EventBus)，
    在第一次 onResume 之前；onCreateView 重复时复用同一个根布局
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements View.OnClickListener, BaseView {

    protected P mPresenter;
    protected Activity activity;
    protected Context mContext;

    private BaseDefaultView mViewRoot;
    /**
     * Set on the first onViewCreated and never cleared; this is what makes initialization run only
     * once per instance.
     */
    private boolean mInitDone;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On later calls the kept root may still sit in its old container. It is detached first,
        // because Android does not allow a view that already has a parent to be added elsewhere.
        if (mViewRoot == null) {
            // Built with the Activity as its context, so the default title bar's back action can
            // finish it.
            mViewRoot = new BaseDefaultView(getActivity());
            mViewRoot.setContentView(getLayoutResource());
        } else if (mViewRoot.getParent() instanceof ViewGroup) {
            ((ViewGroup) mViewRoot.getParent()).removeView(mViewRoot);
        }
        return mViewRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mInitDone) {
            return;
        }
        mInitDone = true;
        // The presenter is created and attached before onInitView, so the page can use it during
        // setup and loading.
        mPresenter = onInitLogicImpl();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        onInitView(savedInstanceState);
        onLoadData2Remote();
    }

    //页面布局
    protected abstract int getLayoutResource();

    //绑定界面
    protected abstract void onInitView(Bundle savedInstanceState);

    //load data
    protected abstract void onLoadData2Remote();

    protected <T extends View> T bindView(@IdRes int id) {
        // Unchecked cast: the caller's declared type must match the view, or a ClassCastException
        // is thrown at the assignment. Requires onCreateView to have run already.
        return (T) mViewRoot.findViewById(id);
    }

    //设置加载三个view
    protected void setThreeDefaultView() {
        // Each add is lazy, but every call resets the empty and error texts to their defaults.
        mViewRoot.setAddLoadingView();
        mViewRoot.setAddNoDataView();
        mViewRoot.setAddAbnormalView();
    }

    //155563 加载中, 155567 显示内容
    protected void selectView(int index) {
        mViewRoot.selectView(index);
    }

    protected BaseTitleView setDefaultTitle(String title) {
        return mViewRoot.setDefaultTitle(title);
    }

    //创建第一个 BasePresenter 类型参数的实例，同 BaseActivity.onInitLogicImpl
    private P onInitLogicImpl() {
        try {
            Type type = getClass().getGenericSuperclass();
            // Climbs past non-generic subclasses. For B extends A extends
            // BaseFragment<XPresenter>, B's superclass A is a plain Class, so the loop moves on to
            // BaseFragment<XPresenter>.
            while (type instanceof Class<?>) {
                type = ((Class<?>) type).getGenericSuperclass();
            }
            if (type instanceof ParameterizedType) {
                for (Type t : ((ParameterizedType) type).getActualTypeArguments()) {
                    // Uses the first type argument that is a BasePresenter subclass. newInstance
                    // needs an accessible no-argument constructor.
                    if (t instanceof Class<?> && BasePresenter.class.isAssignableFrom((Class<?>) t)) {
                        return (P) ((Class<?>) t).newInstance();
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(getClass().getSimpleName(), "onInitLogicImpl: ", e);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void showLoading() {
        // Called before onCreateView, the root is null; the resulting exception is only logged.
        try {
            setThreeDefaultView();
            selectView(155563);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "showLoading: ", e);
        }
    }

    @Override
    public void hideLoading() {
        try {
            selectView(155567);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "hideLoading: ", e);
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null && mPresenter.isViewBind()) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}

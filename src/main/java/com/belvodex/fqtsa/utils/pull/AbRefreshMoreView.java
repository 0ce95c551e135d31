/*
 * Base for a load-more view: it stretches the inherited mMainView to full width with height
 * wrapping its content, and leaves normal, loading, success and fail state hooks for subclasses.
 */
package com.belvodex.fqtsa.utils.pull;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class AbRefreshMoreView extends AbRefreshView {

    public AbRefreshMoreView(Context context) {
        super(context);
        mMainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    protected abstract void onNormalState();

    protected abstract void onLoadingMore();

    protected abstract void onResultSuccess();

    protected abstract void onResultFail();
}

/*
 * Callbacks an implementer supplies to react to refresh and load-more requests.
 */
package com.belvodex.fqtsa.utils.pull;

public interface PullListener {
    void onRefresh();
    void onLoadMore();
}

/*
 * Declares a single no-argument callback, onLoadMore, for implementers to run.
 */
package dalnevio.com.salesfokuz.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}

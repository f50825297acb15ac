// Stand-in for XRefreshView's footer callback (the library is not served): what a custom load-more footer must answer.
package com.andview.refreshview.callback;

public interface IFooterCallBack {
    /** The list is loading more rows. */
    void onStateRefreshing();

    /** Loading has ended; hideFooter asks the footer to hide itself. */
    void onStateFinish(boolean hideFooter);

    void show(boolean show);

    boolean isShowing();
}

/*
 * Stand-in for the Android-PullToRefresh library's ILoadingLayout
 * (com.handmark.pulltorefresh.library, not served by Maven Central): the texts a pull indicator shows.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}

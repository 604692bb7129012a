/*
 * Stand-in for ShareSDK's PlatformActionListener (cn.sharesdk.framework, not served by Maven Central):
 * the result of a Platform's authorize() or share(), delivered on the main thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable error);

    void onCancel(Platform platform, int action);
}

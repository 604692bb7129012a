/*
 * Declares a single no-argument method, onFollow, for callers to implement.
 */
package co.drasafen.callback;

public interface FollowCallback {
    public void onFollow();
}

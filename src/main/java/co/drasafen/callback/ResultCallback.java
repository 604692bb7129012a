/*
 * Callback whose onResult reports a single boolean outcome.
 */
package co.drasafen.callback;

public interface ResultCallback {
    public void onResult(boolean result);
}

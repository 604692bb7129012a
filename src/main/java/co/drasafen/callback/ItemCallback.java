/*
 * Generic callback whose onResult receives one value of type T.
 */
package co.drasafen.callback;

public interface ItemCallback<T> {
    public void onResult(T object);
}

/*
 * Enumerates three constants, STOP, PLAY and PAUSE, with no fields.
 */
package co.drasafen.controls;

public enum PlayState {
    STOP, PLAY, PAUSE
}

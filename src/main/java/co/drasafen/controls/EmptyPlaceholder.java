/*
 * Declares a package-private class with no fields or methods.
 */
package co.drasafen.controls;

class EmptyPlaceholder {
}

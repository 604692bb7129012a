/*
 * Declares an empty package-private class with no fields or methods.
 */
package co.drasafen.fragment;

class Placeholder {
}

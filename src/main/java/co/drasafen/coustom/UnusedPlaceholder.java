/*
 * Declares an empty package-private class with no members.
 */
package co.drasafen.coustom;

class UnusedPlaceholder {}

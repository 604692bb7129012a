/*
 * Declares an empty public class with no fields, methods or declared superclass.
 */
package co.drasafen.bean;

public class GetVideos {
}

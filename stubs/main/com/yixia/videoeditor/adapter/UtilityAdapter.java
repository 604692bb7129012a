package com.yixia.videoeditor.adapter;

/**
 * Stand-in for the VCamera SDK's native filter parser: a() = init, b() = free. The stand-in
 * recorder applies no filters, so there is nothing to set up.
 */
public class UtilityAdapter {

    public static void a() {
    }

    public static void b() {
    }
}

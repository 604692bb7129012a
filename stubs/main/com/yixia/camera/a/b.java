package com.yixia.camera.a;

import java.io.File;

/**
 * Stand-in for the VCamera SDK's file utilities: a(String) = whether the file exists.
 */
public class b {

    public static boolean a(String path) {
        return path != null && new File(path).exists();
    }
}

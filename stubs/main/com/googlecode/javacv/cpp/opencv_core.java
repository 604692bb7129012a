package com.googlecode.javacv.cpp;

import java.nio.ByteBuffer;

/**
 * Stand-in for javacv's opencv_core (native OpenCV, not served): IplImage is a plain pixel buffer,
 * c() = getByteBuffer().
 */
public class opencv_core {

    public static class IplImage {
        private final ByteBuffer buffer;

        public IplImage(int imageSize) {
            buffer = ByteBuffer.allocate(imageSize);
        }

        /** The image's pixel bytes, rewound so that a put starts at the first byte. */
        public ByteBuffer c() {
            buffer.clear();
            return buffer;
        }
    }
}

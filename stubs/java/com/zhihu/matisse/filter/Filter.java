// A small stand-in for the Matisse library's Filter, written for this app.
package com.zhihu.matisse.filter;

public abstract class Filter {
    /** 1024, for sizes in bytes (5 * K * K is 5 MB). */
    public static final int K = 1024;

    /** Whether an image of this width and height (pixels) and size (bytes) may be picked. */
    public abstract boolean accept(int width, int height, long size);
}

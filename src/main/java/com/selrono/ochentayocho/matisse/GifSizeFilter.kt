package com.selrono.ochentayocho.matisse

import com.zhihu.matisse.filter.Filter

/**
 * Accepts images at least minWidth x minHeight pixels and at most maxSize bytes.
 */
class GifSizeFilter(val minWidth: Int, val minHeight: Int, val maxSize: Int) : Filter() {

    override fun accept(width: Int, height: Int, size: Long): Boolean {
        return width >= minWidth && height >= minHeight && size <= maxSize
    }
}

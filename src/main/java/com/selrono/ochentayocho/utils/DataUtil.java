/*
 * Declares a public class that has no fields or methods.
 */
package com.selrono.ochentayocho.utils;

public class DataUtil {
}

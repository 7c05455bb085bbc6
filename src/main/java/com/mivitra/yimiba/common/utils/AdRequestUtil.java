/*
 * Declares a public class with an empty body; it defines no fields or methods.
 */
package com.mivitra.yimiba.common.utils;

public class AdRequestUtil {

}

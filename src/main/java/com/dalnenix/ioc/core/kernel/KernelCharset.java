/*
 * Holds the UTF-8 charset, which DEFAULT also names.
 */
package com.dalnenix.ioc.core.kernel;

import java.nio.charset.Charset;

public class KernelCharset {
    public static final Charset UTF8 = Charset.forName("UTF-8");
    public static final Charset DEFAULT = UTF8;

}

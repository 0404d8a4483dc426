package com.dalnenix.util;

/**
 * 验证类
 */
public class Handler_Verify {
    //匹配 URI
    public static final String http = "[a-zA-Z]+://[^\\s]*";
}

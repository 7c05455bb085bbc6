/*
 * Adds one app-specific code, -1004, to the inherited HTTP error codes.
 */
package com.mivitra.yimiba.common.utils;

import com.framework.http.HttpErrorCode;

public class ErrorCode extends HttpErrorCode {
    /** 个人信息不完整 */
    public static final int IMPERFECT_INFO = -1004;
}

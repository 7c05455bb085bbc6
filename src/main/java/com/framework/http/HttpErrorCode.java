package com.framework.http;

/**
 * Base of the app's ErrorCode table.
 */
public class HttpErrorCode {
}

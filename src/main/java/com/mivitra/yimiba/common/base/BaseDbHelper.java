package com.mivitra.yimiba.common.base;

/**
 * File Desc : 数据库辅助类
 */
public class BaseDbHelper {
}

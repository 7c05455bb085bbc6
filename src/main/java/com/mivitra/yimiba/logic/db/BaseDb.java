package com.mivitra.yimiba.logic.db;

/**
 * Base of the table classes.
 */
public class BaseDb {
}

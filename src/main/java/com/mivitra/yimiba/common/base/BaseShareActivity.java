package com.mivitra.yimiba.common.base;

/**
 * Base of the screens that sign in, bind or share through a third-party platform.
 */
public abstract class BaseShareActivity extends BaseActivity {
}

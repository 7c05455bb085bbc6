/*
 * A HashMap of String to Object whose put calls return the map itself, so parameters can be
 * chained; instances come only from build(), since the constructor is private.
 */
package com.mivitra.yimiba.common.utils;

import java.util.HashMap;

/**
 * @ClassName: MapBuilder
 * @Description: 网络参数构建器
 */
public class MapBuilder extends HashMap<String, Object> {

    private static final long serialVersionUID = -1989983875392506323L;

    private MapBuilder() {

    }

    public static MapBuilder build() {
        return new MapBuilder();
    }

    @Override
    public MapBuilder put(String key, Object value) {
        super.put(key, value);
        return this;
    }

    /**
     * When isAdd is false the key is skipped and any existing value stays.
     */
    public MapBuilder put(boolean isAdd, String key, Object value) {
        if (isAdd) {
            super.put(key, value);
        }
        return this;
    }

}

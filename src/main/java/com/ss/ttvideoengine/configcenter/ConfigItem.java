/*
 * Describes one configuration entry: an integer key, a default value, the kind of value it holds,
 * the module it belongs to and a flags word, all fixed when the object is built.
 */
package com.ss.ttvideoengine.configcenter;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConfigItem {

    protected final int key;
    /**
     * Typed as Object, so callers read getValueType() to know whether to treat it as an int, long
     * or String.
     */
    protected final Object defaultValue;
    protected final int moduleType;
    protected final int flags;
    protected final int valueType;

    public static final int VALUE_TYPE_NONE = 0;
    public static final int VALUE_TYPE_INT = 1;
    public static final int VALUE_TYPE_LONG = 2;
    public static final int VALUE_TYPE_STRING = 3;

    /**
     * Source retention means only lint sees these allowed values; the constructor stores any int
     * it is given.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
            VALUE_TYPE_NONE,
            VALUE_TYPE_INT,
            VALUE_TYPE_LONG,
            VALUE_TYPE_STRING,
    })
    public @interface ValueType {}

    public static final int MODULE_PLAYER = 1;
    public static final int MODULE_DOWNLOAD = 2;
    public static final int MODULE_CACHE = 3;
    public static final int MODULE_NETWORK = 4;
    /**
     * Sentinel entry with key -1, a null default and VALUE_TYPE_NONE, so a caller can get this
     * instead of null.
     */
    public static final ConfigItem INVALID = new ConfigItem(-1, null, VALUE_TYPE_NONE, MODULE_PLAYER, 0);

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
            MODULE_PLAYER,
            MODULE_DOWNLOAD,
            MODULE_CACHE,
            MODULE_NETWORK
    })
    public @interface ModuleType {}

    /**
     * The parameter order (valueType before moduleType) differs from the field order, so
     * positional callers must follow this signature.
     */
    public ConfigItem(int key, Object defaultValue, @ValueType int valueType, @ModuleType int moduleType, int flags) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.moduleType = moduleType;
        this.flags = flags;
        this.valueType = valueType;
    }

    public @ValueType int getValueType() {
        return valueType;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }
}

package com.dorvadex.xianRead.crash.info;

/**
 * Each subclass must supply both the business name and the version.
 */
public abstract class CrashInfoProvider {
    /**
     * 获取业务名称
     *
     * @return 业务名称
     */
    public abstract String getName();

    /**
     * 获取业务版本号
     *
     * @return 版本号
     */
    public abstract String getVersion();
}

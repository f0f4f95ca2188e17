/*
 * Builds server URLs for the SDK from an environment chosen by the debug flag, sandbox when debug
 * is on and release otherwise.
 */
package com.ss.union.game.sdk.core.base.constant;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.base.config.ConfigManager;

/**
 * 域名配置
 */
public final class LGUris {
    private static final String HTTPS_PREFIX = "https://";
    private static final String HTTP_PREFIX = "http://";

    public static String getCurrentDomain() {
        return getCurrentDomainEnum().getDomainStr();
    }

    /**
     * Only SANDBOX and RELEASE can come out of here; PREVIEW and BOE are reachable only through
     * valueToEnum.
     */
    public static CurrentDomainEnv getCurrentDomainEnum() {
        if (ConfigManager.AppConfig.isDebug()) {    // 沙盒
            return CurrentDomainEnv.SANDBOX;
        } else {
            return CurrentDomainEnv.RELEASE;
        }
    }

    /**
     * Returns the enum constant name, such as SANDBOX, not the domain.
     */
    public static String getServerEnv() {
        return getCurrentDomainEnum().toString();
    }

    public static boolean isReleaseEnv() {
        return !ConfigManager.AppConfig.isDebug();
    }

    public static String path(String path) {
        return HTTPS_PREFIX + getCurrentDomain() + path;
    }

    /**
     * Always the release host, whatever the debug flag says.
     */
    public static String onlineHost() {
        return HTTPS_PREFIX + CurrentDomainEnv.RELEASE.getDomainStr();
    }

    /**
     * 是否是game_sdk相关路径
     */
    public static boolean isGameSdkUrl(final String url) {
        // Plain substring check anywhere in the URL, query string included; null or empty gives
        // false.
        return !TextUtils.isEmpty(url) && url.contains("game_sdk");
    }

    public enum CurrentDomainEnv {

        RELEASE("game-platform.example"),
        PREVIEW("preview-game-platform.example"),
        BOE("boe-game-platform.example"),
        SANDBOX("sandbox-sdk.game-platform.example");

        private final String domainStr;

        CurrentDomainEnv(String domainStr) {
            this.domainStr = domainStr;
        }

        /**
         * Maps a domain string back to its environment; null, an unknown domain or the release
         * domain all give RELEASE.
         */
        public static CurrentDomainEnv valueToEnum(String value) {
            if (PREVIEW.getDomainStr().equals(value)) {
                return PREVIEW;
            } else if (BOE.getDomainStr().equals(value)) {
                return BOE;
            } else if (SANDBOX.getDomainStr().equals(value)) {
                return SANDBOX;
            }


            return RELEASE;
        }


        public String getDomainStr() {
            return domainStr;
        }
    }

}

// Stand-in for the Vlion ad SDK's service config (cn.vlion.ad.inland.base.javabean.VlionServiceConfig), which can't be
// had here: only its wake-up strategy entries.
package cn.vlion.ad.inland.base.javabean;

public class VlionServiceConfig {

    public static class DataBean {

        /** One wake-up strategy: the package it wakes, whether that is installed (1) and already woken (1). */
        public static class ActiveStrategyBean {
            private final String id;
            private final String packageName;
            private final int isInstall;
            private final int isActive;

            public ActiveStrategyBean(String id, String packageName, int isInstall, int isActive) {
                this.id = id;
                this.packageName = packageName;
                this.isInstall = isInstall;
                this.isActive = isActive;
            }

            public String getId() {
                return id;
            }

            public String getPackageName() {
                return packageName;
            }

            public int getIsInstall() {
                return isInstall;
            }

            public int getIsActive() {
                return isActive;
            }
        }
    }
}

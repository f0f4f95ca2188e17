/*
 * Keeps the activation strategies that apply to this device. initConfig picks the authorized
 * packages. It takes the caller's list when that list has two or more entries; otherwise it probes
 * the device for each strategy's package. It then keeps only strategies whose package is
 * authorized and that are marked installed but not yet active. regroupStrategyIds turns that
 * filtered list into a deduplicated list of ids, which getStrategyIds hands out. Both mutating
 * methods lock the singleton and share the three list fields, and errors are passed to
 * OooO.OooO0oo().Oooo000 instead of being thrown.
 */
package com.dorvadex.xianRead.activation;

import cn.vlion.ad.inland.base.javabean.VlionServiceConfig;
import cn.vlion.ad.inland.base.util.init.OooO;

import com.dorvadex.xianRead.packages.PackageStrategyStore;
import com.dorvadex.xianRead.device.DeviceInfoHelper;
import com.dorvadex.xianRead.log.ActivationLogger;
import com.dorvadex.xianRead.settings.ActivationSettings;
import com.torbedor.iReader.tools.DATE;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配置管理
 */

public class ActiveStrategyManager {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private volatile static ActiveStrategyManager instance;

    /**
     * Null means no authorization. getAuthorizedPackages returns this reference itself, so callers
     * see the same list the manager uses.
     */
    private List<String> authorizedPackages = null;
    private final List<String> strategyIds = new CopyOnWriteArrayList<>();
    /**
     * Filled only by initConfig. regroupStrategyIds reads it to build strategyIds.
     */
    private List<VlionServiceConfig.DataBean.ActiveStrategyBean> unActivatedStrategies = new CopyOnWriteArrayList<>();
    public ActiveStrategyManager() {
    }

    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String KEY_LOG_DATE = "logDate";

    /**
     * Starts with the package from PackageStrategyStore, then adds each strategy package that
     * DeviceInfoHelper reports installed, skipping ones already listed. Example: strategies for A,
     * A and B with only A installed give [own, A]. If an exception is thrown, the entries
     * collected so far are returned.
     */
    private List<String> findInstalledPackages(List<VlionServiceConfig.DataBean.ActiveStrategyBean> activeStrategyBeanList) {
        ArrayList<String> installedPackages = new ArrayList<>();
        try {
            // This first entry is added without an install check.
            installedPackages.add(PackageStrategyStore.getInstance().getPackageName(OooO.OooO0oo().OooO0o()));
            if (activeStrategyBeanList != null) { // 过滤安装列表
                for (VlionServiceConfig.DataBean.ActiveStrategyBean beanItem : activeStrategyBeanList) {
                    if (!installedPackages.contains(beanItem.getPackageName())) {
                        boolean isInstalled = DeviceInfoHelper.getInstance().isAppInstalled(OooO.OooO0oo().OooO0o(), beanItem.getPackageName()); //主动判断安装包列表
                        if (isInstalled) {
                            installedPackages.add(beanItem.getPackageName());
                            ActivationLogger.log("拉活策略 :  主动判断  已安装包名  ==" + beanItem.getPackageName());
                        }
                    }
                }
            }

        } catch (Throwable t) {
            OooO.OooO0oo().Oooo000(t);
        }
        return installedPackages;
    }

    public static ActiveStrategyManager getInstance() {
        if (instance == null) {
            synchronized (ActiveStrategyManager.class) {
                if (instance == null) {
                    instance = new ActiveStrategyManager();
                }
            }
        }
        return instance;
    }

    /**
     * When the master switch is off, nothing is woken up: the authorized list is dropped and no
     * strategy id is left. Otherwise authorizedPackages is never null after the first step, because
     * findInstalledPackages always returns a list.
     */
    public synchronized void initConfig(List<String> activeAppPackages, List<VlionServiceConfig.DataBean.ActiveStrategyBean> serviceActiveStrategyBeanList) {
        try {
            ActivationLogger.log("拉活策略 :  InitVlionSDKConfig --");
            if (!ActivationSettings.getInstance().isEnabled()) {// 拉活总开关关闭 ，不拉活
                authorizedPackages = null;
                regroupStrategyIds("");
                return;
            }
            // A caller list with one entry or none counts as absent. Probing happens only while
            // authorizedPackages is still null, so later calls reuse the first probe result.
            if (activeAppPackages == null || activeAppPackages.size() <= 1) {
                // 1 需要自己过滤安装列表
                if (authorizedPackages == null) {
                    activeAppPackages = findInstalledPackages(serviceActiveStrategyBeanList);
                    authorizedPackages = activeAppPackages;
                }

            } else {
                // 2 服务下发安装列表
                authorizedPackages = activeAppPackages;
            }

            //3 获取未拉活列表
            if (serviceActiveStrategyBeanList == null) {
                serviceActiveStrategyBeanList = new ArrayList<>();
            }
            // Cleared before refilling so strategies from an earlier call do not linger.
            unActivatedStrategies.clear();
            ActivationLogger.log("拉活策略 :  serviceActiveStrategyList  size ==" + serviceActiveStrategyBeanList.size());
            for (VlionServiceConfig.DataBean.ActiveStrategyBean item : serviceActiveStrategyBeanList) {
                // Example: authorized [p]; an item for p with isInstall 1 and isActive 0 is kept,
                // while the same item with isActive 1 is skipped.
                if (authorizedPackages.contains(item.getPackageName()) && item.getIsInstall() == 1 && item.getIsActive() == 0) {
                    unActivatedStrategies.add(item);
                    ActivationLogger.log("拉活策略 :  unActivatedStrategysIdList  已安装 未拉活 ==" + item.getPackageName() + " ID:" + item.getId());
                }
            }

            // Runs even when nothing was kept, so stale ids from a previous configuration are
            // cleared.
            regroupStrategyIds("");
            ActivationLogger.log("拉活策略 :  InitVlionSDKConfig  end -----");
        } catch (Throwable t) {
            OooO.OooO0oo().Oooo000(t);
        }
    }

    public List<String> getAuthorizedPackages() {
        return authorizedPackages;
    }


    /**
     * Keeps the packageName of each entry whose logDate equals today's DATE.getDateYMD(). Example:
     * [{a, today}, {b, an earlier day}] gives [a]. A missing key or a null array throws inside the
     * try, so names collected before the failure are returned.
     */
    public ArrayList<String> parsePackageNames(JSONArray jsonArray) {
        ArrayList<String> packageNames = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (DATE.getDateYMD().equals(jsonObject.getString(KEY_LOG_DATE))) {
                    String item = jsonObject.getString(KEY_PACKAGE_NAME);
                    packageNames.add(item);
                }
            }
        } catch (Throwable t) {
            OooO.OooO0oo().Oooo000(t);
        }
        return packageNames;
    }

    // 获取本地 剩余策略列表
    public synchronized List<String> getStrategyIds() {
        // Returns the live field rather than a copy. Its copy-on-write iterators still give a
        // stable snapshot while regroupStrategyIds clears and refills it.
        return strategyIds;
    }


    // 刷新本地 剩余策略列表
    public synchronized void regroupStrategyIds(String activeApp) {
        try {
            // activeApp is only logged; it has no effect on the rebuilt list.
            ActivationLogger.log("拉活策略 :  regroupStrategysIdList  ActivatedApp ==" + activeApp);
            // Without authorized packages the ids are emptied even if unActivatedStrategies still
            // holds entries.
            if (authorizedPackages == null || authorizedPackages.size() == 0) {

                ActivationLogger.log("拉活策略 :  本地安装列表 为空 （没有授权） ==");
                strategyIds.clear();
                return;
            }

            {
                strategyIds.clear();
                ActivationLogger.log("拉活策略 :  unActivatedStrategysIdList .size  ==" + unActivatedStrategies.size());
                ArrayList<String> items = new ArrayList<>();
                for (VlionServiceConfig.DataBean.ActiveStrategyBean item : unActivatedStrategies) {
                    if (item != null) {
                        ActivationLogger.log("拉活策略 :  unActivateditem  ==" + item.getPackageName() + " id =" + item.getId());
                        // Deduplicates by id and keeps first-seen order, so ids 7, 7, 9 become [7,
                        // 9].
                        if (!strategyIds.contains(item.getId())) {
                            strategyIds.add(item.getId());
                            ActivationLogger.log("拉活策略 :  已安装  getStrategysIdList 未拉活  ==" + item.getPackageName() + " id ==" + item.getId());
                        }
                    }
                }
                ActivationLogger.log("拉活策略 :  getStrategysIdList size ==" + strategyIds.size());
                ActivationLogger.log("拉活策略 :  getStrategysIdList  ==" + getStrategyIds());
            }

        } catch (Throwable t) {
            OooO.OooO0oo().Oooo000(t);
        }
    }
}

/*
 * Runs a fixed network check: it finds the DNS server, resolves the host of URL.URL_BASE_PHP
 * twice, and fetches two resources under that base URL, then shows each result on the attached
 * NetworkDiagnoseFragment. startTasks builds five tasks, chains them into an OrderedTaskExecutor
 * in a set order, and starts it. When the executor finishes, the overall verdict is reported.
 * Listeners hand view updates to APP.getCurrHandler() and touch the view only while
 * isViewAttached() holds. The listeners share state through fields: any failure can clear
 * isDiagnoseSuccess, the link lookup listener reads the DNS server flag and time, and a failed
 * lookup cancels and drops its matching HTTP task. The presenter can also save a screenshot of the
 * results to the gallery and open the system settings.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ScrollView;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.networkDiagnose.item.DNSDiagnoseResult;
import com.torbedor.iReader.networkDiagnose.item.DNSServerResult;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.iReader.networkDiagnose.item.HttpDiagnoseResult;
import com.torbedor.iReader.networkDiagnose.task.DNSLookupTask;
import com.torbedor.iReader.networkDiagnose.task.DNSServerTask;
import com.torbedor.iReader.networkDiagnose.task.DiagnoseTask;
import com.torbedor.iReader.networkDiagnose.task.HttpTask;
import com.torbedor.iReader.networkDiagnose.task.OrderedTaskExecutor;
import com.torbedor.iReader.networkDiagnose.task.SimpleSafeTask;
import com.torbedor.iReader.tools.ImageUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.NetworkDiagnoseFragment;

public class NetworkDiagnosePresenter extends FragmentPresenter<NetworkDiagnoseFragment> {

    public static final int DELAYTASKTIME = 1000;
    private DNSLookupTask mLinkDNSLookupTask;
    private DNSLookupTask mCDNDNSLookupTask;
    private HttpTask mLinkHttpTask;
    private HttpTask mCDNHttpTask;
    private OrderedTaskExecutor mOrderedTaskExecutor;
    private DNSServerTask mDNSServerTask;
    /**
     * Starts true and is only ever cleared, by the failure paths below. The finish listener hands
     * its final value to setDiagnoseResultInfo.
     */
    private boolean isDiagnoseSuccess = true;
    /**
     * Set only in DiagnoseFinishListener and never reset, so it stays true after the first run,
     * even if startTasks is called again.
     */
    private boolean isDiagnoseFinish;
    /**
     * Starts true, so the server row is left to the server task's own listener. When the flag is
     * false, the link lookup listener fills in that row instead.
     */
    private boolean isDNSServerTaskSuccess = true;
    /**
     * Filled from the exception on failure, or from the result inside a posted runnable on
     * success. Until either happens, getmDNSServerTaskTime returns 0.
     */
    private long mDNSServerTaskTime = 0;

    public NetworkDiagnosePresenter(NetworkDiagnoseFragment view) {
        super(view);
    }

    //CDN 网域诊断
    private void setCDNDNSLookUpTask() {
        mCDNDNSLookupTask = new DNSLookupTask(new DiagnoseTask.TaskListener<DNSDiagnoseResult>() {

            @Override
            public void onFailed(final DiagnoseException e) {

                // Unlike the HTTP listeners, this clears the flag directly rather than inside the
                // posted runnable. mCDNHttpTask and mOrderedTaskExecutor are already set here,
                // because startTasks assigns both before start().
                isDiagnoseSuccess = false;
                //异常不再进行内容diagnose
                mCDNHttpTask.cancel();
                mOrderedTaskExecutor.removeTask(mCDNHttpTask);
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(isViewAttached()) {
                            getView().setCDNDNSLookUpResult(e.getTime(), null, false);
                        }
                    }
                });

            }

            @Override
            public void onSuccess(final DNSDiagnoseResult dnsResult) {
                // A null result posts nothing, so the CDN lookup row is left unset and
                // isDiagnoseSuccess is unchanged.
                if (dnsResult != null) {
                    APP.getCurrHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if(isViewAttached()) {
                                getView().setCDNDNSLookUpResult(dnsResult.getTime(), dnsResult.getAddress(), true);
                            }
                        }
                    });
                }
            }
        }, Uri.parse(URL.URL_BASE_PHP).getHost());
    }

    private void setLinkHttpTask() {

        // The check passes only when the trimmed body equals "ok" exactly. For example, "ok\n"
        // passes, while "OK" or an empty body fails and clears isDiagnoseSuccess.
        mLinkHttpTask = new HttpTask(new DiagnoseTask.TaskListener<HttpDiagnoseResult>() {

            @Override
            public void onFailed(final DiagnoseException e) {
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        isDiagnoseSuccess = false;
                        if(isViewAttached()) {
                            // The link lookup's own outcome is passed along, so the view can tell
                            // a failed fetch after a failed lookup from one after a good lookup.
                            getView().setHttpLinkResult(e.getTime(), mLinkDNSLookupTask.isSucceed(), false);
                        }
                    }
                });

            }

            @Override
            public void onSuccess(final HttpDiagnoseResult httpResult) {
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(isViewAttached()) {
                            if (httpResult != null) {
                                String content = httpResult.getResponse();
                                if (!TextUtils.isEmpty(content) && TextUtils.equals(content.trim(), "ok")) {
                                    getView().setHttpLinkResult(httpResult.getTime(), mLinkDNSLookupTask.isSucceed(), true);
                                } else {
                                    isDiagnoseSuccess = false;
                                    getView().setHttpLinkResult(httpResult.getTime(), mLinkDNSLookupTask.isSucceed(), false);
                                }

                            } else {
                                isDiagnoseSuccess = false;
                                // A null result is shown as a failure with time 0.
                                getView().setHttpLinkResult(0, mLinkDNSLookupTask.isSucceed(), false);
                            }
                        }
                    }
                });

            }

        }, URL.URL_BASE_PHP + "/network.html");
    }

    private void setCDNHttpTask() {
        // Fetches a fixed file under the base URL and applies the same "ok" test. Here a non-"ok"
        // or null response fails only the row and leaves isDiagnoseSuccess as it was.
        mCDNHttpTask = new HttpTask(new DiagnoseTask.TaskListener<HttpDiagnoseResult>() {

            @Override
            public void onFailed(final DiagnoseException e) {
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(isViewAttached()) {
                            // On this path the overall flag is cleared only if the view is still
                            // attached when the runnable runs.
                            isDiagnoseSuccess = false;
                            getView().setHttpCDNResult(e.getTime(), mCDNDNSLookupTask.isSucceed(), false);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final HttpDiagnoseResult httpResult) {
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(isViewAttached()) {
                            if (httpResult != null) {
                                String content = httpResult.getResponse();
                                if (!TextUtils.isEmpty(content) && TextUtils.equals(content.trim(), "ok")) {
                                    getView().setHttpCDNResult(httpResult.getTime(), mCDNDNSLookupTask.isSucceed(), true);
                                } else {
                                    getView().setHttpCDNResult(httpResult.getTime(), mCDNDNSLookupTask.isSucceed(), false);
                                }
                            } else {
                                getView().setHttpCDNResult(0, mCDNDNSLookupTask.isSucceed(), false);
                            }
                        }
                    }
                });

            }
        }, URL.URL_BASE_PHP + "/group1/M00/77/AD/wKgHPVVa2CWEV2TCAAAAAHkj3Uc317259337.txt");
    }

    //应用链接域名诊断
    private void setLinkDNSLookUpTask() {
        mLinkDNSLookupTask = new DNSLookupTask(new DiagnoseTask.TaskListener<DNSDiagnoseResult>() {

            @Override
            public void onFailed(final DiagnoseException e) {
                // Cleared directly, as in the CDN lookup listener. mLinkHttpTask and the executor
                // exist by now, because startTasks created them before start().
                isDiagnoseSuccess = false;
                //异常之后，对应内容不会在diagnose
                mLinkHttpTask.cancel();
                mOrderedTaskExecutor.removeTask(mLinkHttpTask);
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(isViewAttached()) {
                            // The DNS server task is added to the executor ahead of this lookup.
                            // When that task failed or returned null, this lookup's outcome fills
                            // the server row, using the lookup's own time.
                            if(!isDNSServerTaskSuccess){
                                getView().setDNSServerFailResult(e.getTime());
                            }
                            getView().setLinkDNSLookUpResult(e.getTime(), null, false);
                        }
                    }
                });

            }

            @Override
            public void onSuccess(final DNSDiagnoseResult dnsResult) {
                if (dnsResult != null) {
                    APP.getCurrHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if(isViewAttached()) {
                                if(!isDNSServerTaskSuccess){
                                    // After a server task failure, a successful lookup marks the
                                    // server row as passed. It uses the time recorded from the
                                    // server failure and the address the lookup resolved.
                                    getView().setDNServerSucessResult(mDNSServerTaskTime,dnsResult.getAddress());
                                }
                                getView().setLinkDNSLookUpResult(dnsResult.getTime(), dnsResult.getAddress(), true);
                            }
                        }
                    });
                }
            }
        }, Uri.parse(URL.URL_BASE_PHP).getHost());
    }

    private void setDNSServerTask() {
        mDNSServerTask = new DNSServerTask(new DiagnoseTask.TaskListener<DNSServerResult>() {
            @Override
            public void onFailed(DiagnoseException e) {
                // Nothing is shown here; the link lookup listener later reports the server row
                // using the flag and time set here.
                isDNSServerTaskSuccess = false;
                mDNSServerTaskTime = e.getTime();
            }

            @Override
            public void onSuccess(final DNSServerResult serverResult) {
                if(serverResult != null) {
                    isDNSServerTaskSuccess = true;
                    APP.getCurrHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The time is written on the handler, so a read of
                            // getmDNSServerTaskTime made before this runnable runs still sees the
                            // earlier value.
                            mDNSServerTaskTime = serverResult.getTime();
                            if(isViewAttached()) {
                                getView().setDNServerSucessResult(mDNSServerTaskTime, serverResult.getDnsServer());
                            }
                        }
                    });
                }else {
                    isDNSServerTaskSuccess = false;
                }
            }
        });
    }

    /**
     * All five tasks are created before any of them is added, because the lookup listeners refer
     * to the HTTP task fields. Each call rebuilds every task.
     */
    public void startTasks() {

        setDNSServerTask();
        setLinkDNSLookUpTask();
        setCDNDNSLookUpTask();

        setLinkHttpTask();
        setCDNHttpTask();


        // The executor is created once and reused; later calls add freshly built tasks to the same
        // instance.
        if (mOrderedTaskExecutor == null) {
            mOrderedTaskExecutor = new OrderedTaskExecutor();
        }

        // setFinishListener and addTask return the executor, so calls chain. The order of addTask
        // here is the order the tasks are queued: server, link lookup, CDN lookup, link HTTP, CDN
        // HTTP.
        mOrderedTaskExecutor.setFinishListener(new DiagnoseFinishListener()).addTask(mDNSServerTask).addTask(mLinkDNSLookupTask).addTask(mCDNDNSLookupTask).addTask(mLinkHttpTask).addTask(mCDNHttpTask).start();
    }

    public long getmDNSServerTaskTime(){
        return mDNSServerTaskTime;
    }

    /**
     * The view update is posted through the handler, like every task result, so it runs after any
     * updates posted before it.
     */
    private class DiagnoseFinishListener implements OrderedTaskExecutor.TaskFinishListener {

        @Override
        public void onFinished() {
            isDiagnoseFinish = true;
            APP.getCurrHandler().post(new Runnable() {
                @Override
                public void run() {
                    if(isViewAttached()) {
                        getView().setDiagnoseResultInfo(isDiagnoseSuccess);
                    }
                }
            });
        }
    }


    public boolean isDiagnoseFinish() {
        return isDiagnoseFinish;
    }

    /**
     * 跳转系统设置页面
     */
    public void jumpToNetSetting() {
        // Opens the general settings screen as a new task. If starting it throws, the error is
        // only logged.
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getView().startActivity(intent);
        } catch (Exception e) {
            LOG.e("jumpToNetSetting fail::", e);
        }

        // The hosting activity is finished whether or not the settings screen opened.
        getView().getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        // Only the two lookups and the two HTTP tasks are cancelled here. Runnables already posted
        // stay harmless, because each one checks isViewAttached.
        super.onDestroyView();
        if (mLinkDNSLookupTask != null) {
            mLinkDNSLookupTask.cancel();
        }
        if (mCDNDNSLookupTask != null) {
            mCDNDNSLookupTask.cancel();
        }
        if (mLinkHttpTask != null) {
            mLinkHttpTask.cancel();
        }
        if (mCDNHttpTask != null) {
            mCDNHttpTask.cancel();
        }
    }

    public void saveDiagnoseReultInGallery(final ScrollView scrollView) {

        new SimpleSafeTask<Boolean>() {

            // Captured in the pre-execute step and kept in this field, so the background step
            // saves the picture taken before it started.
            Bitmap bitmap;

            @Override
            protected void onPreExecuteSafely() throws Exception {
                bitmap = ImageUtil.captureView(scrollView);
            }

            @Override
            protected Boolean doInBackgroundSafely() throws Exception {

                return ImageUtil.saveImageToGallery(APP.getAppContext(), bitmap);

            }

            @Override
            protected void onPostExecuteSafely(Boolean b, Exception e) throws Exception {
                // The toast text is chosen only from the Boolean result; the exception argument is
                // not consulted.
                APP.showToast(APP.getString(b ? R.string.diagnose_save_success : R.string.diagnose_save_fail));
            }
        }.execute();

    }

}

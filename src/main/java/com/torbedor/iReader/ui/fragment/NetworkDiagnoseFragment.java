/*
 * Shows a network diagnosis run by its presenter. The fragment inflates the layout, wires two
 * buttons to the presenter, and starts the checks once its view exists. The presenter then reports
 * each check through one setter per row, which formats the result and the time taken into that
 * row's string, and finally sets the summary. Every setter writes to a text view found in
 * onCreateView, so results are only expected while the view is alive.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.NetworkDiagnosePresenter;

/**
 * The network diagnosis: one row per check (DNS server, API and CDN name lookups, API and CDN pages), filled in as
 * each check ends, then the summary; buttons open the network settings and save the results as a picture.
 */
public class NetworkDiagnoseFragment extends BaseFragment<NetworkDiagnosePresenter> {

    private TextView mDnsServer;
    private TextView mApiDns;
    private TextView mCdnDns;
    private TextView mApiHttp;
    private TextView mCdnHttp;
    private TextView mSummary;

    public NetworkDiagnoseFragment() {
        // Set in the constructor so the presenter already exists when BaseFragment.onCreate
        // forwards onCreate to it.
        setPresenter(new NetworkDiagnosePresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.network_diagnose, container, false);
        mDnsServer = view.findViewById(R.id.diagnose_dns_server);
        mApiDns = view.findViewById(R.id.diagnose_api_dns);
        mCdnDns = view.findViewById(R.id.diagnose_cdn_dns);
        mApiHttp = view.findViewById(R.id.diagnose_api_http);
        mCdnHttp = view.findViewById(R.id.diagnose_cdn_http);
        mSummary = view.findViewById(R.id.diagnose_summary);
        // Final so the save button's lambda can hand this scroll view to the presenter's save
        // call.
        final ScrollView scroll = view.findViewById(R.id.diagnose_scroll);
        view.findViewById(R.id.diagnose_settings).setOnClickListener(v -> mPresenter.jumpToNetSetting());
        view.findViewById(R.id.diagnose_save).setOnClickListener(v -> mPresenter.saveDiagnoseReultInGallery(scroll));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first because BaseFragment marks the presenter's view as attached there, so
        // results arriving from startTasks find the view ready.
        super.onViewCreated(view, savedInstanceState);
        mPresenter.startTasks();
    }

    public void setDNServerSucessResult(long time, String server) {
        mDnsServer.setText(getString(R.string.diagnose_dns_server, server, time));
    }

    public void setDNSServerFailResult(long time) {
        // A failure uses the same row format with the fail text in place of the server, so both
        // cases still show the time.
        mDnsServer.setText(getString(R.string.diagnose_dns_server, getString(R.string.diagnose_fail), time));
    }

    public void setLinkDNSLookUpResult(long time, String address, boolean ok) {
        // When the lookup failed the address is replaced by the fail text; the time is shown
        // either way.
        mApiDns.setText(getString(R.string.diagnose_api_dns, ok ? address : getString(R.string.diagnose_fail), time));
    }

    public void setCDNDNSLookUpResult(long time, String address, boolean ok) {
        mCdnDns.setText(getString(R.string.diagnose_cdn_dns, ok ? address : getString(R.string.diagnose_fail), time));
    }

    /** The API page's check; dnsOk tells whether its name lookup passed. */
    public void setHttpLinkResult(long time, boolean dnsOk, boolean ok) {
        // The row reads as passed only when both checks passed; for example dnsOk false with ok
        // true still shows the fail text.
        mApiHttp.setText(getString(R.string.diagnose_api_http, state(dnsOk && ok), time));
    }

    public void setHttpCDNResult(long time, boolean dnsOk, boolean ok) {
        mCdnHttp.setText(getString(R.string.diagnose_cdn_http, state(dnsOk && ok), time));
    }

    public void setDiagnoseResultInfo(boolean ok) {
        // The summary picks between two whole strings, while the other rows fill values into one
        // format.
        mSummary.setText(ok ? R.string.diagnose_summary_ok : R.string.diagnose_summary_fail);
    }

    private String state(boolean ok) {
        return getString(ok ? R.string.diagnose_ok : R.string.diagnose_fail);
    }
}

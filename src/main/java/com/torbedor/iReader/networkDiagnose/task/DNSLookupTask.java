/*
 * Resolves one host name to a single address and reports it with the milliseconds since the
 * DiagnoseTask start.
 */
package com.torbedor.iReader.networkDiagnose.task;

import android.os.SystemClock;

import com.torbedor.iReader.networkDiagnose.item.DNSDiagnoseResult;

import java.net.InetAddress;

/** Looks a host name up: its address. */
public class DNSLookupTask extends DiagnoseTask<DNSDiagnoseResult> {

    private final String mHost;

    public DNSLookupTask(TaskListener<DNSDiagnoseResult> listener, String host) {
        super(listener);
        mHost = host;
    }

    @Override
    protected DNSDiagnoseResult diagnose(long start) throws Exception {
        // An unknown host makes getByName throw, and DiagnoseTask.run turns that into onFailed.
        String address = InetAddress.getByName(mHost).getHostAddress();
        return new DNSDiagnoseResult(SystemClock.elapsedRealtime() - start, address);
    }
}

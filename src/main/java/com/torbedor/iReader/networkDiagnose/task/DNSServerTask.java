/*
 * Reads the DNS servers of the active network from its link properties and reports the first one,
 * with the milliseconds since start. When the link properties or their server list are missing or
 * empty, it throws, so the listener hears onFailed instead.
 */
package com.torbedor.iReader.networkDiagnose.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.SystemClock;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.networkDiagnose.item.DNSServerResult;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

/** Finds the DNS server of the network in use; fails without a network or without one. */
public class DNSServerTask extends DiagnoseTask<DNSServerResult> {

    public DNSServerTask(TaskListener<DNSServerResult> listener) {
        super(listener);
    }

    @Override
    protected DNSServerResult diagnose(long start) throws Exception {
        ConnectivityManager manager = (ConnectivityManager) APP.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties link = manager.getLinkProperties(manager.getActiveNetwork());
        // A null link means no properties were found for the active network, and it is treated
        // like an empty list.
        List<InetAddress> servers = link == null ? null : link.getDnsServers();
        if (servers == null || servers.isEmpty()) {
            throw new IOException("no DNS server");
        }
        // Only the first of several servers is reported.
        return new DNSServerResult(SystemClock.elapsedRealtime() - start, servers.get(0).getHostAddress());
    }
}

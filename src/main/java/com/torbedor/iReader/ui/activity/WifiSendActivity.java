/*
 * Runs a lite server for the life of the screen and shows the URL to reach it, built from the
 * device's first non-loopback IPv4 address and the port the server reports. If the server fails to
 * start, the address row shows a no-server message instead, and the transfer list fragment is
 * still added. The server is stopped in onDestroy, and showReceiveLayout updates the banner found
 * in onCreate.
 */
package com.torbedor.iReader.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.WifiSendlistFragment;
import com.torbedor.iReader.wifi.liteserver.LiteServer;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Wi-Fi transfer: runs the lite server while the screen is open and shows its address; below, the transfer list
 * (WifiSendlistFragment); a banner names the file received last.
 */
public class WifiSendActivity extends ActivityBase {

    private final LiteServer mServer = new LiteServer();
    private TextView mReceive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_send_activity);
        mReceive = findViewById(R.id.wifi_receive);
        TextView address = findViewById(R.id.wifi_address);
        try {
            // The port shown is the one start returns, not the 0 passed in.
            int port = mServer.start(0);
            address.setText(getString(R.string.wifi_address, "http://" + localAddress() + ":" + port));
        } catch (IOException e) {
            LOG.E("WifiSendActivity", "lite server", e);
            address.setText(R.string.wifi_no_server);
        }
        // On recreation the fragment manager restores the list fragment itself, so adding it only
        // on a fresh start keeps a single copy; commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.wifi_list_container, new WifiSendlistFragment()).commitNow();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy so the server does not outlive the screen that showed its
        // address.
        mServer.stop();
        super.onDestroy();
    }

    /** Names the file just received. */
    public void showReceiveLayout(String fileName) {
        // Relies on mReceive found in onCreate, so it is for calls after the screen is created;
        // each call replaces the text and the banner stays visible once shown.
        mReceive.setText(getString(R.string.wifi_receive_file, fileName));
        mReceive.setVisibility(View.VISIBLE);
    }

    /** The phone's address on the local network (IPv4, not loopback), else the loopback one. */
    private static String localAddress() {
        try {
            // Interfaces and their addresses are checked in enumeration order and the first IPv4
            // one that is not loopback wins; an interface with only IPv6 or loopback addresses is
            // passed over.
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(network.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no such address exists or listing fails (Collections.list throws on a null
        // enumeration), so the URL then points at the device itself.
        return InetAddress.getLoopbackAddress().getHostAddress();
    }
}

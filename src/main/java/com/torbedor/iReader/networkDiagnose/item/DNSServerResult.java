package com.torbedor.iReader.networkDiagnose.item;

/** The DNS server the phone asks, and the milliseconds it took to find out. */
public class DNSServerResult {

    private final long mTime;
    private final String mDnsServer;

    public DNSServerResult(long time, String dnsServer) {
        mTime = time;
        mDnsServer = dnsServer;
    }

    public long getTime() {
        return mTime;
    }

    public String getDnsServer() {
        return mDnsServer;
    }
}

/*
 * Resolves hostnames for the okhttp client and reuses each host's addresses for five minutes,
 * keyed by hostname in a ConcurrentHashMap so lookups from several threads can share it.
 */
package com.valsaro.minebex.net;

import com.squareup.okhttp.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps each host's addresses for a few minutes so repeated calls skip the lookup.
 */
public class CachedDns implements Dns {

    private static final long TTL_MS = 5 * 60 * 1000;

    private final Map<String, Entry> cache = new ConcurrentHashMap<>();

    private static class Entry {
        final List<InetAddress> addresses;
        final long time;

        Entry(List<InetAddress> addresses, long time) {
            this.addresses = addresses;
            this.time = time;
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        long now = System.currentTimeMillis();
        Entry entry = cache.get(hostname);
        // TTL_MS is 300,000 ms: an entry stored at time t answers until t+299,999 and is replaced
        // by a fresh lookup from t+300,000. A failed lookup throws before put, so nothing is
        // cached for it.
        if (entry != null && now - entry.time < TTL_MS) {
            return entry.addresses;
        }
        List<InetAddress> addresses = Arrays.asList(InetAddress.getAllByName(hostname));
        cache.put(hostname, new Entry(addresses, now));
        return addresses;
    }
}

package com.valsaro.dns.dnscache;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A cache of DNS answers on the device: each host's addresses, as the system resolver gave them,
 * are kept for TTL_MS.
 */
public class DnsCacheManager {

    public static final long TTL_MS = 10 * 60 * 1000L;

    private static final Map<String, Entry> sCache = new ConcurrentHashMap<>();
    private static Context sContext;

    private static class Entry {
        final List<InetAddress> addresses;
        final long expires;

        Entry(List<InetAddress> addresses, long expires) {
            this.addresses = addresses;
            this.expires = expires;
        }
    }

    /**
     * Starts with an empty cache.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        sCache.clear();
    }

    /**
     * The addresses of host, from the cache while they are fresh, else from the system resolver.
     */
    public static List<InetAddress> lookup(String host) throws UnknownHostException {
        long now = System.currentTimeMillis();
        Entry entry = sCache.get(host);
        if (entry != null && entry.expires > now) {
            return entry.addresses;
        }
        List<InetAddress> addresses = Collections.unmodifiableList(Arrays.asList(InetAddress.getAllByName(host)));
        sCache.put(host, new Entry(addresses, now + TTL_MS));
        return addresses;
    }
}

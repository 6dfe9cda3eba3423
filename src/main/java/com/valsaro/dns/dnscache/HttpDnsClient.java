package com.valsaro.dns.dnscache;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Resolves hosts for the network client. The account of an HTTP-DNS service is recorded in
 * Config, but no such service is contacted: answers come from the system resolver through
 * DnsCacheManager.
 */
public class HttpDnsClient {

    public static class Config {
        public String accountId;
        public String secretKey;

        public static Config create() {
            return new Config();
        }
    }

    private static Config sConfig;

    public static void init(Context context, Config config) {
        sConfig = config;
    }

    public static Config getConfig() {
        return sConfig;
    }

    public static List<InetAddress> lookup(String host) throws UnknownHostException {
        return DnsCacheManager.lookup(host);
    }
}

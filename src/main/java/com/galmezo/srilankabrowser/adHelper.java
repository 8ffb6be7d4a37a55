package com.galmezo.srilankabrowser;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Names a host-list file and holds a static set of ad hosts, loaded once from the assets.
 */
public class adHelper {
    private static final String AD_HOSTS_FILE = "adapterHosting.txt";

    private static final Set<String> AD_HOSTS = new HashSet<String>();

    /** Reads the host list from the assets the first time it is called. */
    public static synchronized void loadHosts(Context context) {
        if (!AD_HOSTS.isEmpty()) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(AD_HOSTS_FILE)));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    AD_HOSTS.add(line.trim());
                }
            }
            reader.close();
        } catch (IOException e) {
            // Without the list nothing is blocked.
        }
    }

    /** Whether the URL's host, or a domain above it, is on the list. */
    public static synchronized boolean isAdHost(String url) {
        String host = Uri.parse(url).getHost();
        while (host != null) {
            if (AD_HOSTS.contains(host)) {
                return true;
            }
            int dot = host.indexOf('.');
            host = dot < 0 ? null : host.substring(dot + 1);
        }
        return false;
    }
}

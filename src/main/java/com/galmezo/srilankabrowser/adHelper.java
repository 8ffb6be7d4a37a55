package com.galmezo.srilankabrowser;

import java.util.HashSet;
import java.util.Set;

/**
 * Names a host-list file and holds a static set of ad hosts; nothing in this class adds to the
 * set.
 */
public class adHelper {
    private static final String AD_HOSTS_FILE = "adapterHosting.txt";

    private static final Set<String> AD_HOSTS = new HashSet<String>();

}

// Replacement of the core library (written from its callers): registry of the libraries in use.
package com.realsil.sdk.core.utility;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DependenceManager {

    private static final DependenceManager INSTANCE = new DependenceManager();

    /** Keyed by groupId:artifactId, in registration order. */
    private final Map<String, DependenceLib> libMap = Collections.synchronizedMap(new LinkedHashMap<String, DependenceLib>());

    public static DependenceManager getInstance() {
        return INSTANCE;
    }

    /** A second registration of the same groupId:artifactId replaces the first in its row. */
    public void register(DependenceLib lib) {
        libMap.put(lib.groupId + ":" + lib.artifactId, lib);
    }

    public Map<String, DependenceLib> getLibMap() {
        synchronized (libMap) {
            return new LinkedHashMap<>(libMap);
        }
    }

    public static class DependenceLib {
        public String groupId;
        public String artifactId;
        public String version;

        public DependenceLib(String groupId, String artifactId, String version) {
            this.groupId = groupId;
            this.artifactId = artifactId;
            this.version = version;
        }
    }
}

// Stand-in for the customer-service chat SDK (com.qiyukf.unicorn.api.Unicorn), an outside service
// that cannot run here. It keeps the chat data cache in memory, which clearCache empties.
package com.qiyukf.unicorn.api;

import java.util.HashMap;
import java.util.Map;

public class Unicorn {

    private static final Map<String, Object> sCache = new HashMap<>();

    public static void clearCache() {
        synchronized (sCache) {
            sCache.clear();
        }
    }
}

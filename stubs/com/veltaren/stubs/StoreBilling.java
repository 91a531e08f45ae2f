// Stand-in for the app store's billing service, which is not rebuilt here. It answers unpaid: it
// holds no purchase until a test's own call to addPurchase adds one.
package com.veltaren.stubs;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StoreBilling {

    private static final Set<String> purchases = ConcurrentHashMap.newKeySet();

    public static void addPurchase(String token) {
        purchases.add(token);
    }

    public static boolean holds(String token) {
        return token != null && purchases.contains(token);
    }

    /** Removes a held purchase; false, a refusal, for any other token. */
    public static boolean consume(String token) {
        return token != null && purchases.remove(token);
    }
}

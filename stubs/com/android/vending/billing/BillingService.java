package com.android.vending.billing;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the store's in-app billing service. It knows no purchase unless a test records one;
 * consuming a recorded purchase removes it, any other is refused as not owned.
 */
public class BillingService
{
    private static final Set<String> purchases = ConcurrentHashMap.newKeySet();

    public static void recordPurchase(String developerPayload)
    {
        purchases.add(developerPayload);
    }

    public static void consumePurchase(String developerPayload)
    {
        if (!purchases.remove(developerPayload))
        {
            throw new IllegalStateException("Item not owned: " + developerPayload);
        }
    }
}

/*
 * Singleton that consumes in-app purchases through the billing service, keyed by the developer
 * payload.
 */
package com.veltaren.android.controller;

import com.android.vending.billing.BillingService;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PaymentController
{
    @Inject
    public PaymentController()
    {
    }

    /**
     * Consumes the purchase made under developerPayload, so that it can be bought again. Throws
     * when the store refuses.
     */
    public void consume(String developerPayload, String orderStatus)
    {
        BillingService.consumePurchase(developerPayload);
    }
}

/*
 * Stand-in for the app store's billing service, which can't be had here: every purchase answers
 * unpaid. Only a test's own call to setPaid makes it answer paid.
 */
package com.lordavia.sdk.billing;

public class Billing {
    private static boolean paid;

    /** For tests only. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Returns whether the product was bought. */
    public static boolean purchase(String productId) {
        return paid;
    }
}

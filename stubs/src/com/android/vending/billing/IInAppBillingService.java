/*
 * Stand-in for the Play in-app billing AIDL interface IInAppBillingService. Callers only hold
 * a field of this type, so it has no methods.
 */
package com.android.vending.billing;

public interface IInAppBillingService {
}

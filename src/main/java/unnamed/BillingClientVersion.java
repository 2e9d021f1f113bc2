package unnamed;

/**
 * Stands for the Facebook SDK's InAppPurchaseUtils.BillingClientVersion (newer than facebook-core
 * 16.3.0): the Play Billing library versions the purchase logger tells apart.
 */
public enum BillingClientVersion {
    V2_V4,
    V5_V7
}

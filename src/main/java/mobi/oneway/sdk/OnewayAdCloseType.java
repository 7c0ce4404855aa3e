package mobi.oneway.sdk;

/**
 * How an ad was closed, as the web app names it in its close event.
 */
public enum OnewayAdCloseType {
    COMPLETED, SKIPPED, ERROR
}

package mobi.oneway.sdk;

import mobi.oneway.sdk.base.AdMonitor;

public interface OWInterstitialAdListener extends AdMonitor {
}

// Stand-in for the Adjust SDK (v4) OnAttributionChangedListener: told the session's attribution.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}

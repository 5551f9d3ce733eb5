// Stand-in for the Facebook Audience Network banner, which no registry here serves: it shows a plain
// box naming its placement.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {
    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void loadAd() {
        setText("Ad " + placementId);
    }
}

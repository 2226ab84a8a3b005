/*
 * Stand-in for the ads library's banner view: a plain, empty View. It shows no ad and uses no
 * network; loadAd only takes the request.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}

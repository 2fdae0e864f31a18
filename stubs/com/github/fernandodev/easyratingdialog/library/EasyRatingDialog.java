/*
 * Stand-in for the EasyRatingDialog library (not served): only the members About_us calls. rateNow()
 * opens this app's store page through an ACTION_VIEW intent; a failed start throws to the caller.
 */
package com.github.fernandodev.easyratingdialog.library;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class EasyRatingDialog {

    private final Context context;

    public EasyRatingDialog(Context context) {
        this.context = context;
    }

    public void rateNow() {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }
}

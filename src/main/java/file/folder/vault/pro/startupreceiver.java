/*
 * Broadcast receiver that keeps the delivered context and checks for the boot-completed action,
 * doing nothing further in that branch.
 */
package file.folder.vault.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class startupreceiver extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        String action = intent.getAction();
        if (action.equals("android.intent.action.BOOT_COMPLETED")) {

        }
    }
}

/*
 * Its constructor takes a context and a property ID but keeps neither.
 */
package file.folder.vault.pro;

import android.content.Context;

public class CommonTracker {
    public CommonTracker(Context context, String property_id) {
    }



}

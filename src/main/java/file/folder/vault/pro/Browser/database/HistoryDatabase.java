/*
 * Limited to one instance per component and built by constructor injection from a Context.
 */
package file.folder.vault.pro.Browser.database;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class HistoryDatabase {

    @Inject
    public HistoryDatabase(Context context) {
    }
}

/*
 * A support-library Fragment with the same four injected dependencies as BookmarksFragment, but
 * with unprefixed field names such as bookmarkManager and bus.
 */
package file.folder.vault.pro;

import android.support.v4.app.Fragment;
import com.squareup.otto.Bus;
import file.folder.vault.pro.Browser.database.BookmarkManager;
import file.folder.vault.pro.Browser.dialog.LightningDialogBuilder;
import file.folder.vault.pro.Browser.preference.PreferenceManager;

import javax.inject.Inject;

public class BrowserFragment extends Fragment {

    @Inject BookmarkManager bookmarkManager;
    @Inject Bus bus;
    @Inject LightningDialogBuilder dialogBuilder;
    @Inject PreferenceManager preferenceManager;
}

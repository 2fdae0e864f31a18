/*
 * A support-library Fragment with four injected fields: bookmark store, Otto event bus, dialog
 * builder and browser preferences. Each stays null until something injects it.
 */
package file.folder.vault.pro.Browser.fragment;

import android.support.v4.app.Fragment;
import com.squareup.otto.Bus;
import file.folder.vault.pro.Browser.database.BookmarkManager;
import file.folder.vault.pro.Browser.dialog.LightningDialogBuilder;
import file.folder.vault.pro.Browser.preference.PreferenceManager;

import javax.inject.Inject;

public class BookmarksFragment extends Fragment {

    @Inject BookmarkManager mBookmarkManager;
    @Inject Bus mEventBus;
    @Inject LightningDialogBuilder mBookmarksDialogBuilder;
    @Inject PreferenceManager mPreferenceManager;
}

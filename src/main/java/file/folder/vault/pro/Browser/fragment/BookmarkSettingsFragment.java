/*
 * A preference screen on the framework PreferenceFragment whose only injected dependency is the
 * bookmark store.
 */
package file.folder.vault.pro.Browser.fragment;

import android.preference.PreferenceFragment;
import file.folder.vault.pro.Browser.database.BookmarkManager;

import javax.inject.Inject;

public class BookmarkSettingsFragment extends PreferenceFragment {

    @Inject BookmarkManager mBookmarkManager;
}

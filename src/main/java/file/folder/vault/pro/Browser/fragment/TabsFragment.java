/*
 * A support-library Fragment whose injected Otto bus and browser preferences remain null until
 * they are set.
 */
package file.folder.vault.pro.Browser.fragment;

import android.support.v4.app.Fragment;
import com.squareup.otto.Bus;
import file.folder.vault.pro.Browser.preference.PreferenceManager;

import javax.inject.Inject;

public class TabsFragment extends Fragment {

    @Inject Bus mBus;
    @Inject PreferenceManager mPreferences;
}

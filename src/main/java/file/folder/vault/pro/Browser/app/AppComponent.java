/*
 * Singleton-scoped Dagger component built from AppModule that fills the @Inject fields of the
 * objects passed to it. BrowserApp builds it in its onCreate and exposes it through
 * getAppComponent. Callers such as ThemableSettingsActivity.onCreate can therefore inject only
 * after the application has been created. Any new class that needs field injection needs its own
 * inject overload here.
 */
package file.folder.vault.pro.Browser.app;

import javax.inject.Singleton;

import dagger.Component;
import file.folder.vault.pro.Browser.activity.BrowserActivity;
import file.folder.vault.pro.Browser.activity.ReadingActivity;
import file.folder.vault.pro.Browser.activity.TabsManager;
import file.folder.vault.pro.Browser.activity.ThemableBrowserActivity;
import file.folder.vault.pro.Browser.activity.ThemableSettingsActivity;
import file.folder.vault.pro.Browser.browser.BrowserPresenter;
import file.folder.vault.pro.Browser.constant.StartPage;
import file.folder.vault.pro.Browser.dialog.LightningDialogBuilder;
import file.folder.vault.pro.Browser.download.LightningDownloadListener;
import file.folder.vault.pro.Browser.fragment.BookmarkSettingsFragment;
import file.folder.vault.pro.Browser.fragment.BookmarksFragment;
import file.folder.vault.pro.Browser.fragment.DebugSettingsFragment;
import file.folder.vault.pro.Browser.fragment.LightningPreferenceFragment;
import file.folder.vault.pro.Browser.fragment.PrivacySettingsFragment;
import file.folder.vault.pro.Browser.fragment.TabsFragment;
import file.folder.vault.pro.Browser.search.SuggestionsAdapter;
import file.folder.vault.pro.Browser.utils.AdBlock;
import file.folder.vault.pro.Browser.utils.ProxyUtils;
import file.folder.vault.pro.Browser.view.LightningView;
import file.folder.vault.pro.Browser.view.LightningWebClient;
import file.folder.vault.pro.BrowserFragment;
import file.folder.vault.pro.util.NewBookmarksFragment;

/**
 * Provides application level classes, which have been injected via the
 * {@link dagger.Module}.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    /**
     * Called by BrowserApp.onCreate right after the component is built, so the application's
     * PreferenceManager and Bus fields are set before it reads them.
     */
    void inject(BrowserApp application);
    void inject(BrowserActivity activity);
    void inject(StartPage startPage);
    void inject(ReadingActivity readingActivity);
    void inject(BrowserPresenter browserPresenter);
    void inject(LightningDialogBuilder builder);
    void inject(ThemableBrowserActivity activity);
    void inject(SuggestionsAdapter suggestionsAdapter);
    void inject(BookmarksFragment bookmarksFragment);
    void inject(LightningView lightningView);
    void inject(LightningWebClient client);
    void inject(DebugSettingsFragment fragment);
    void inject(LightningPreferenceFragment fragment);
    void inject(PrivacySettingsFragment fragment);
    void inject(AdBlock adBlock);
    void inject(BookmarkSettingsFragment fragment);
    void inject(TabsFragment tabsFragment);
    /**
     * Used by ThemableSettingsActivity.onCreate before it reads the theme preference; subclasses
     * passed here get only the fields declared on ThemableSettingsActivity.
     */
    void inject(ThemableSettingsActivity activity);
    void inject(ProxyUtils proxyUtils);
    void inject(TabsManager tabsManager);
    /**
     * Dagger picks the members injector by the declared parameter type, not the runtime class, so
     * each concrete class whose own fields need injecting must have its own overload like these.
     */
    void inject(BrowserFragment mBrowserFragment);
    void inject(NewBookmarksFragment mNewBookmarksFragment);
    void inject(LightningDownloadListener mLightningDownloadListener);


}

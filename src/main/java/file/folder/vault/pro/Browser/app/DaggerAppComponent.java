/*
 * Builds and wires the browser's object graph. A Builder takes an AppModule, and initialize()
 * turns it into providers for context, preferences, bookmarks, history, the I2P helper, the event
 * bus, proxy settings and the ad blocker. Most of these providers are wrapped in DoubleCheck, so
 * each wrapped object is created on first use and then shared by every later injection from the
 * same component. Each public inject overload forwards to a private method that fills the target's
 * fields through its MembersInjector. Those methods pull shared objects from the providers, call
 * AppModule directly for the bus and application, and fill a LightningDialogBuilder where one is
 * needed.
 */
package file.folder.vault.pro.Browser.app;

import android.content.Context;

import com.squareup.otto.Bus;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import file.folder.vault.pro.Browser.activity.BrowserActivity;
import file.folder.vault.pro.Browser.activity.BrowserActivity_MembersInjector;
import file.folder.vault.pro.Browser.activity.ReadingActivity;
import file.folder.vault.pro.Browser.activity.ReadingActivity_MembersInjector;
import file.folder.vault.pro.Browser.activity.TabsManager;
import file.folder.vault.pro.Browser.activity.TabsManager_MembersInjector;
import file.folder.vault.pro.Browser.activity.ThemableBrowserActivity;
import file.folder.vault.pro.Browser.activity.ThemableBrowserActivity_MembersInjector;
import file.folder.vault.pro.Browser.activity.ThemableSettingsActivity;
import file.folder.vault.pro.Browser.activity.ThemableSettingsActivity_MembersInjector;
import file.folder.vault.pro.Browser.browser.BrowserPresenter;
import file.folder.vault.pro.Browser.browser.BrowserPresenter_MembersInjector;
import file.folder.vault.pro.Browser.constant.StartPage;
import file.folder.vault.pro.Browser.constant.StartPage_MembersInjector;
import file.folder.vault.pro.Browser.database.BookmarkManager;
import file.folder.vault.pro.Browser.database.BookmarkManager_Factory;
import file.folder.vault.pro.Browser.database.HistoryDatabase;
import file.folder.vault.pro.Browser.database.HistoryDatabase_Factory;
import file.folder.vault.pro.Browser.dialog.LightningDialogBuilder;
import file.folder.vault.pro.Browser.dialog.LightningDialogBuilder_Factory;
import file.folder.vault.pro.Browser.dialog.LightningDialogBuilder_MembersInjector;
import file.folder.vault.pro.Browser.download.LightningDownloadListener;
import file.folder.vault.pro.Browser.download.LightningDownloadListener_MembersInjector;
import file.folder.vault.pro.Browser.fragment.BookmarkSettingsFragment;
import file.folder.vault.pro.Browser.fragment.BookmarkSettingsFragment_MembersInjector;
import file.folder.vault.pro.Browser.fragment.BookmarksFragment;
import file.folder.vault.pro.Browser.fragment.BookmarksFragment_MembersInjector;
import file.folder.vault.pro.Browser.fragment.DebugSettingsFragment;
import file.folder.vault.pro.Browser.fragment.DebugSettingsFragment_MembersInjector;
import file.folder.vault.pro.Browser.fragment.LightningPreferenceFragment;
import file.folder.vault.pro.Browser.fragment.LightningPreferenceFragment_MembersInjector;
import file.folder.vault.pro.Browser.fragment.PrivacySettingsFragment;
import file.folder.vault.pro.Browser.fragment.PrivacySettingsFragment_MembersInjector;
import file.folder.vault.pro.Browser.fragment.TabsFragment;
import file.folder.vault.pro.Browser.fragment.TabsFragment_MembersInjector;
import file.folder.vault.pro.Browser.preference.PreferenceManager;
import file.folder.vault.pro.Browser.preference.PreferenceManager_Factory;
import file.folder.vault.pro.Browser.search.SuggestionsAdapter;
import file.folder.vault.pro.Browser.search.SuggestionsAdapter_MembersInjector;
import file.folder.vault.pro.Browser.utils.AdBlock;
import file.folder.vault.pro.Browser.utils.AdBlock_Factory;
import file.folder.vault.pro.Browser.utils.AdBlock_MembersInjector;
import file.folder.vault.pro.Browser.utils.ProxyUtils;
import file.folder.vault.pro.Browser.utils.ProxyUtils_Factory;
import file.folder.vault.pro.Browser.utils.ProxyUtils_MembersInjector;
import file.folder.vault.pro.Browser.view.LightningView;
import file.folder.vault.pro.Browser.view.LightningView_MembersInjector;
import file.folder.vault.pro.Browser.view.LightningWebClient;
import file.folder.vault.pro.Browser.view.LightningWebClient_MembersInjector;
import file.folder.vault.pro.BrowserFragment;
import file.folder.vault.pro.BrowserFragment_MembersInjector;
import file.folder.vault.pro.util.NewBookmarksFragment;
import file.folder.vault.pro.util.NewBookmarksFragment_MembersInjector;

import javax.inject.Provider;

import net.i2p.android.ui.I2PAndroidHelper;

/**
 * Holds the component's providers as fields, all assigned once during construction, so every
 * inject call made after build() draws on the same set of shared objects.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Not wrapped in DoubleCheck, so each get() goes back to AppModule for the context; it feeds the
   * preference, bookmark, history and ad-block factories below.
   */
  private Provider<Context> provideContextProvider;

  private Provider<PreferenceManager> preferenceManagerProvider;

  private Provider<BookmarkManager> bookmarkManagerProvider;

  /**
   * Kept so the inject methods can call provideBus() and provideApplication() on the module
   * directly rather than through a provider.
   */
  private AppModule appModule;

  private Provider<HistoryDatabase> historyDatabaseProvider;

  private Provider<I2PAndroidHelper> provideI2PAndroidHelperProvider;

  /**
   * Not wrapped in DoubleCheck and read only by the ProxyUtils factory; the inject methods fetch
   * the bus from appModule themselves.
   */
  private Provider<Bus> provideBusProvider;

  private Provider<ProxyUtils> proxyUtilsProvider;

  private Provider<AdBlock> adBlockProvider;

  /**
   * Private, so the only way in is Builder.build(), which has already checked that a module is
   * present.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Each call starts a separate Builder, and each component built from one keeps its own shared
   * objects, so two components share nothing.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: every provider passed to a factory must already be assigned, because the
   * factory keeps the reference it receives. Moving the ProxyUtils or AdBlock lines above the
   * preferences line would hand them a null provider. DoubleCheck.provider makes the wrapped
   * object lazy and single per component: the first get() runs the factory, and later calls return
   * that same object.
   */
  private void initialize(final Builder builder) {
    this.provideContextProvider = AppModule_ProvideContextFactory.create(builder.appModule);
    this.preferenceManagerProvider =
            DoubleCheck.provider(PreferenceManager_Factory.create(provideContextProvider));
    this.bookmarkManagerProvider = DoubleCheck.provider(BookmarkManager_Factory.create(provideContextProvider));
    this.appModule = builder.appModule;
    this.historyDatabaseProvider = DoubleCheck.provider(HistoryDatabase_Factory.create(provideContextProvider));
    // The I2P helper is single per component, so the ProxyUtils built by its provider and any
    // ProxyUtils filled through inject(ProxyUtils) receive the same helper.
    this.provideI2PAndroidHelperProvider =
        DoubleCheck.provider(AppModule_ProvideI2PAndroidHelperFactory.create(builder.appModule));
    this.provideBusProvider = AppModule_ProvideBusFactory.create(builder.appModule);
    // Depends on three providers, so it must come after all of them. Its single instance is the
    // one BrowserActivity, LightningView and LightningWebClient receive.
    this.proxyUtilsProvider =
            DoubleCheck.provider(
                    ProxyUtils_Factory.create(
                            preferenceManagerProvider, provideI2PAndroidHelperProvider, provideBusProvider));
    // Built from context and preferences on first use; in this component only
    // injectLightningWebClient pulls it.
    this.adBlockProvider =
            DoubleCheck.provider(AdBlock_Factory.create(provideContextProvider, preferenceManagerProvider));
  }

  /**
   * Overloads are chosen by the argument's static type at the call site. Passing a BrowserActivity
   * typed as ThemableBrowserActivity reaches the narrower method and fills only its preferences.
   */
  @Override
  public void inject(BrowserActivity activity) {
    injectBrowserActivity(activity);
  }

  @Override
  public void inject(BookmarksFragment bookmarksFragment) {
    injectBookmarksFragment(bookmarksFragment);
  }

  @Override
  public void inject(BookmarkSettingsFragment bookmarkSettingsFragment) {
    injectBookmarkSettingsFragment(bookmarkSettingsFragment);
  }

  @Override
  public void inject(LightningDialogBuilder lightningDialogBuilder) {
    injectLightningDialogBuilder(lightningDialogBuilder);
  }

  @Override
  public void inject(TabsFragment tabsFragment) {
    injectTabsFragment(tabsFragment);
  }

  @Override
  public void inject(LightningView lightningView) {
    injectLightningView(lightningView);
  }

  @Override
  public void inject(ThemableBrowserActivity themableBrowserActivity) {
    injectThemableBrowserActivity(themableBrowserActivity);
  }

  @Override
  public void inject(LightningPreferenceFragment lightningPreferenceFragment) {
    injectLightningPreferenceFragment(lightningPreferenceFragment);
  }

  @Override
  public void inject(BrowserApp browserApp) {
    injectBrowserApp(browserApp);
  }

  @Override
  public void inject(ProxyUtils proxyUtils) {
    injectProxyUtils(proxyUtils);
  }

  @Override
  public void inject(ReadingActivity readingActivity) {
    injectReadingActivity(readingActivity);
  }

  @Override
  public void inject(LightningWebClient lightningWebClient) {
    injectLightningWebClient(lightningWebClient);
  }

  @Override
  public void inject(ThemableSettingsActivity themableSettingsActivity) {
    injectThemableSettingsActivity(themableSettingsActivity);
  }

  @Override
  public void inject(AdBlock adBlock) {
    injectAdBlock(adBlock);
  }

  @Override
  public void inject(LightningDownloadListener lightningDownloadListener) {
    injectLightningDownloadListener(lightningDownloadListener);
  }

  @Override
  public void inject(PrivacySettingsFragment privacySettingsFragment) {
    injectPrivacySettingsFragment(privacySettingsFragment);
  }

  @Override
  public void inject(StartPage startPage) {
    injectStartPage(startPage);
  }

  @Override
  public void inject(BrowserPresenter browserPresenter) {
    injectBrowserPresenter(browserPresenter);
  }

  @Override
  public void inject(TabsManager tabsManager) {
    injectTabsManager(tabsManager);
  }

  @Override
  public void inject(DebugSettingsFragment debugSettingsFragment) {
    injectDebugSettingsFragment(debugSettingsFragment);
  }

  @Override
  public void inject(SuggestionsAdapter suggestionsAdapter) {
    injectSuggestionsAdapter(suggestionsAdapter);
  }

  @Override
  public void inject(BrowserFragment browserFragment) {
    injectBrowserFragment(browserFragment);
  }

  @Override
  public void inject(NewBookmarksFragment bookmarksFragment) {
    injectNewBookmarksFragment(bookmarksFragment);
  }

  /**
   * Fills a dialog builder with the shared bookmark, preference and history objects plus a bus
   * from the module. Each of the four callers gets its builder from LightningDialogBuilder_Factory
   * and runs it through here. The builder itself is never kept on the component, while the
   * managers inside it are the shared ones.
   */
  private LightningDialogBuilder injectLightningDialogBuilder(LightningDialogBuilder instance) {
    LightningDialogBuilder_MembersInjector.injectMBookmarkManager(instance, bookmarkManagerProvider.get());
    LightningDialogBuilder_MembersInjector.injectMPreferenceManager(instance, preferenceManagerProvider.get());
    LightningDialogBuilder_MembersInjector.injectMHistoryDatabase(instance, historyDatabaseProvider.get());
    // checkNotNull throws NullPointerException with this message if the module's bus method
    // returns null, so a null bus fails during injection rather than later inside the target.
    LightningDialogBuilder_MembersInjector.injectMEventBus(
            instance,
            Preconditions.checkNotNull(
                    appModule.provideBus(), "Cannot return null from a non-@Nullable @Provides method"));
    return instance;
  }

  /**
   * Fills the inherited preferences field first through the ThemableBrowserActivity injector,
   * which accepts a BrowserActivity, then the activity's own fields. Without that first line the
   * activity's preferences would stay unset.
   */
  private BrowserActivity injectBrowserActivity(BrowserActivity instance) {
    ThemableBrowserActivity_MembersInjector.injectMPreferences(instance, preferenceManagerProvider.get());
    BrowserActivity_MembersInjector.injectMBookmarkManager(instance, bookmarkManagerProvider.get());
    BrowserActivity_MembersInjector.injectMEventBus(
            instance,
            Preconditions.checkNotNull(
                    appModule.provideBus(), "Cannot return null from a non-@Nullable @Provides method"));
    // A dialog builder is filled at the moment this activity is injected, so injecting the same
    // activity twice gives it a second builder.
    BrowserActivity_MembersInjector.injectMBookmarksDialogBuilder(
            instance, injectLightningDialogBuilder(LightningDialogBuilder_Factory.newLightningDialogBuilder()));
    BrowserActivity_MembersInjector.injectMHistoryDatabase(instance, historyDatabaseProvider.get());
    // The first get() anywhere constructs ProxyUtils from preferences, the I2P helper and the bus
    // provider; every later call returns that object.
    BrowserActivity_MembersInjector.injectMProxyUtils(instance, proxyUtilsProvider.get());
    return instance;
  }

  /**
   * Like the activity, the fragment gets its own filled dialog builder alongside the shared
   * bookmark manager, a module bus and the shared preferences.
   */
  private BookmarksFragment injectBookmarksFragment(BookmarksFragment instance) {
    BookmarksFragment_MembersInjector.injectMBookmarkManager(instance, bookmarkManagerProvider.get());
    BookmarksFragment_MembersInjector.injectMEventBus(
            instance,
            Preconditions.checkNotNull(
                    appModule.provideBus(), "Cannot return null from a non-@Nullable @Provides method"));
    BookmarksFragment_MembersInjector.injectMBookmarksDialogBuilder(
            instance, injectLightningDialogBuilder(LightningDialogBuilder_Factory.newLightningDialogBuilder()));
            BookmarksFragment_MembersInjector.injectMPreferenceManager(instance, preferenceManagerProvider.get());
    return instance;
  }

  private BookmarkSettingsFragment injectBookmarkSettingsFragment(BookmarkSettingsFragment instance) {
    BookmarkSettingsFragment_MembersInjector.injectMBookmarkManager(instance, bookmarkManagerProvider.get());
    return instance;
  }

  private TabsFragment injectTabsFragment(TabsFragment instance) {
    TabsFragment_MembersInjector.injectMBus(
            instance,
            Preconditions.checkNotNull(
                    appModule.provideBus(), "Cannot return null from a non-@Nullable @Provides method"));
    TabsFragment_MembersInjector.injectMPreferences(instance, preferenceManagerProvider.get());
    return instance;
  }

  /**
   * Each view gets its own filled dialog builder but shares preferences, proxy settings and
   * bookmarks with every other view injected from this component.
   */
  private LightningView injectLightningView(LightningView instance) {
    LightningView_MembersInjector.injectMEventBus(
            instance,
            Preconditions.checkNotNull(
                    appModule.provideBus(), "Cannot return null from a non-@Nullable @Provides method"));
    LightningView_MembersInjector.injectMPreferences(instance, preferenceManagerProvider.get());
    LightningView_MembersInjector.injectMBookmarksDialogBuilder(
            instance,
            injectLightningDialogBuilder(LightningDialogBuilder_Factory.newLightningDialogBuilder()));
    LightningView_MembersInjector.injectMProxyUtils(instance, proxyUtilsProvider.get());
    LightningView_MembersInjector.injectMBookmarkManager(instance, bookmarkManagerProvider.get());
    return instance;
  }

  private ThemableBrowserActivity injectThemableBrowserActivity(ThemableBrowserActivity instance) {
    ThemableBrowserActivity_MembersInjector.injectMPreferences(instance, preferenceManagerProvider.get());
    return instance;
  }

  private LightningPreferenceFragment injectLightningPreferenceFragment(LightningPreferenceFragment instance) {
    LightningPreferenceFragment_MembersInjector.injectMPreferenceManager(instance, preferenceManagerProvider.get());
    return instance;
  }

  /**
   * Fills the application object with a bus and preferences. The preference call creates the
   * shared PreferenceManager if nothing has asked for it yet.
   */
  private BrowserApp injectBrowserApp(BrowserApp instance) {
    BrowserApp_MembersInjector.injectMBus(
            instance,
            Preconditions.checkNotNull(
                    appModule.provideBus(), "Cannot return null from a non-@Nullable @Provides method"));
    BrowserApp_MembersInjector.injectMPreferenceManager(instance, preferenceManagerProvider.get());
    return instance;
  }

  /**
   * Sets fields on the ProxyUtils passed in, using the shared preferences and I2P helper and a bus
   * from the module. It acts only on that instance; the object held by proxyUtilsProvider is
   * affected only if that same object is passed.
   */
  private ProxyUtils injectProxyUtils(ProxyUtils instance) {
    ProxyUtils_MembersInjector.injectMPreferences(instance, preferenceManagerProvider.get());
    ProxyUtils_MembersInjector.injectMI2PHelper(instance, provideI2PAndroidHelperProvider.get());
    ProxyUtils_MembersInjector.injectMBus(
            instance,
            Preconditions.checkNotNull(
                    appModule.provideBus(), "Cannot return null from a non-@Nullable @Provides method"));
    return instance;
  }

  private ReadingActivity injectReadingActivity(ReadingActivity instance) {
    ReadingActivity_MembersInjector.injectMPreferences(instance, preferenceManagerProvider.get());
    return instance;
  }

  /**
   * Every web client shares the one ProxyUtils and the one AdBlock held by this component.
   */
  private LightningWebClient injectLightningWebClient(LightningWebClient instance) {
    LightningWebClient_MembersInjector.injectMProxyUtils(instance, proxyUtilsProvider.get());
    LightningWebClient_MembersInjector.injectMAdBlock(instance, adBlockProvider.get());
    return instance;
  }

  private ThemableSettingsActivity injectThemableSettingsActivity(ThemableSettingsActivity instance) {
    ThemableSettingsActivity_MembersInjector.injectMPreferenceManager(instance, preferenceManagerProvider.get());
    return instance;
  }

  private AdBlock injectAdBlock(AdBlock instance) {
    AdBlock_MembersInjector.injectMPreferenceManager(instance, preferenceManagerProvider.get());
    return instance;
  }

  private LightningDownloadListener injectLightningDownloadListener(LightningDownloadListener instance) {
    LightningDownloadListener_MembersInjector.injectMPreferenceManager(instance, preferenceManagerProvider.get());
    return instance;
  }

  /**
   * Uses the same two-step fill as BrowserActivity: the LightningPreferenceFragment injector sets
   * the inherited preference field, then the fragment's history database is added.
   */
  private PrivacySettingsFragment injectPrivacySettingsFragment(PrivacySettingsFragment instance) {
    LightningPreferenceFragment_MembersInjector.injectMPreferenceManager(instance, preferenceManagerProvider.get());
    PrivacySettingsFragment_MembersInjector.injectMHistoryDatabase(instance, historyDatabaseProvider.get());
    return instance;
  }

  private StartPage injectStartPage(StartPage instance) {
    StartPage_MembersInjector.injectMPreferenceManager(instance, preferenceManagerProvider.get());
    return instance;
  }

  private BrowserPresenter injectBrowserPresenter(BrowserPresenter instance) {
    BrowserPresenter_MembersInjector.injectMPreferences(instance, preferenceManagerProvider.get());
    BrowserPresenter_MembersInjector.injectMEventBus(
            instance,
            Preconditions.checkNotNull(
                    appModule.provideBus(), "Cannot return null from a non-@Nullable @Provides method"));
    return instance;
  }

  /**
   * Besides the shared managers and the bus, the tabs manager receives the application object,
   * which is checked for null the same way as the bus.
   */
  private TabsManager injectTabsManager(TabsManager instance) {
    TabsManager_MembersInjector.injectMPreferenceManager(instance, preferenceManagerProvider.get());
    TabsManager_MembersInjector.injectMBookmarkManager(instance, bookmarkManagerProvider.get());
    TabsManager_MembersInjector.injectMHistoryManager(instance, historyDatabaseProvider.get());
    TabsManager_MembersInjector.injectMEventBus(
            instance,
            Preconditions.checkNotNull(
                    appModule.provideBus(), "Cannot return null from a non-@Nullable @Provides method"));
    TabsManager_MembersInjector.injectMApp(
            instance,
            Preconditions.checkNotNull(
                    appModule.provideApplication(),
                    "Cannot return null from a non-@Nullable @Provides method"));
    return instance;
  }

  private DebugSettingsFragment injectDebugSettingsFragment(DebugSettingsFragment instance) {
    DebugSettingsFragment_MembersInjector.injectMPreferenceManager(instance, preferenceManagerProvider.get());
    return instance;
  }

  private SuggestionsAdapter injectSuggestionsAdapter(SuggestionsAdapter instance) {
    // The shared history database is handed in as the adapter's database handler, next to the
    // bookmark and preference managers.
    SuggestionsAdapter_MembersInjector.injectMDatabaseHandler(instance, historyDatabaseProvider.get());
    SuggestionsAdapter_MembersInjector.injectMBookmarkManager(instance, bookmarkManagerProvider.get());
    SuggestionsAdapter_MembersInjector.injectMPreferenceManager(instance, preferenceManagerProvider.get());
    return instance;
  }

  /**
   * Fills bookmarks, bus, a freshly filled dialog builder and preferences in that order;
   * injectNewBookmarksFragment follows the same pattern.
   */
  private BrowserFragment injectBrowserFragment(BrowserFragment instance) {
    BrowserFragment_MembersInjector.injectBookmarkManager(instance, bookmarkManagerProvider.get());
    BrowserFragment_MembersInjector.injectBus(
            instance,
            Preconditions.checkNotNull(
                    appModule.provideBus(), "Cannot return null from a non-@Nullable @Provides method"));
    BrowserFragment_MembersInjector.injectDialogBuilder(
            instance, injectLightningDialogBuilder(LightningDialogBuilder_Factory.newLightningDialogBuilder()));
    BrowserFragment_MembersInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
    return instance;
  }

  /**
   * Same four members as BrowserFragment: shared bookmarks, a module bus, its own dialog builder
   * and shared preferences.
   */
  private NewBookmarksFragment injectNewBookmarksFragment(NewBookmarksFragment instance) {
    NewBookmarksFragment_MembersInjector.injectBookmarkManager(instance, bookmarkManagerProvider.get());
    NewBookmarksFragment_MembersInjector.injectBus(
            instance,
            Preconditions.checkNotNull(
                    appModule.provideBus(), "Cannot return null from a non-@Nullable @Provides method"));
    NewBookmarksFragment_MembersInjector.injectDialogBuilder(
            instance, injectLightningDialogBuilder(LightningDialogBuilder_Factory.newLightningDialogBuilder()));
    NewBookmarksFragment_MembersInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
    return instance;
  }

  /**
   * Collects the one required module before the component is made; instances come only from
   * DaggerAppComponent.builder().
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    /**
     * Fails with IllegalStateException naming AppModule when appModule(...) was never called, so
     * initialize() never runs with a null module.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // checkNotNull rejects a null module here with NullPointerException, so build() can find the
      // module unset but never set to null.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}

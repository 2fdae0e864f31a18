/*
 * Setters for the two @Inject fields of LightningWebClient. Each one writes its argument, null
 * included, and the two calls can run in either order.
 */
package file.folder.vault.pro.Browser.view;

import file.folder.vault.pro.Browser.utils.AdBlock;
import file.folder.vault.pro.Browser.utils.ProxyUtils;

/**
 * Each method writes one field of the LightningWebClient directly.
 */
public final class LightningWebClient_MembersInjector {
  public static void injectMProxyUtils(LightningWebClient instance, ProxyUtils mProxyUtils) {
    instance.mProxyUtils = mProxyUtils;
  }

  public static void injectMAdBlock(LightningWebClient instance, AdBlock mAdBlock) {
    instance.mAdBlock = mAdBlock;
  }
}

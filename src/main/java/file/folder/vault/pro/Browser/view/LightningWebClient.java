/*
 * A WebViewClient subclass whose ProxyUtils and AdBlock fields are set by injection after
 * construction.
 */
package file.folder.vault.pro.Browser.view;

import android.webkit.WebViewClient;
import file.folder.vault.pro.Browser.utils.AdBlock;
import file.folder.vault.pro.Browser.utils.ProxyUtils;

import javax.inject.Inject;

public class LightningWebClient extends WebViewClient {

    @Inject ProxyUtils mProxyUtils;
    @Inject AdBlock mAdBlock;
}

/*
 * Extends Glide's AppGlideModule without overriding any of its methods.
 */
package file.folder.vault.pro;

import com.bumptech.glide.module.AppGlideModule;

public class MyGlideApp extends AppGlideModule {
}

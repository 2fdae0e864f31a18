package file.folder.vault.pro.Browser.dialog;

/**
 * Creates an empty builder; its fields are filled by the component afterwards.
 */
public final class LightningDialogBuilder_Factory {
  public static LightningDialogBuilder newLightningDialogBuilder() {
    return new LightningDialogBuilder();
  }
}

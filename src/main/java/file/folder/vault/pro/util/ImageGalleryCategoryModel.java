package file.folder.vault.pro.util;

/**
 * Element type of the category lists that Gallery and the recycle-bin adapters declare; no list
 * ever holds one.
 */
public class ImageGalleryCategoryModel {
}

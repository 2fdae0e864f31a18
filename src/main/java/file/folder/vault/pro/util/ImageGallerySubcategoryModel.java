package file.folder.vault.pro.util;

/**
 * Element type of SubGallery's subcategories list; the list is never filled.
 */
public class ImageGallerySubcategoryModel {
}

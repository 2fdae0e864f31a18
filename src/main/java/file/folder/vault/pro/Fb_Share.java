/*
 * Declares an empty public class with no fields or methods.
 */
package file.folder.vault.pro;

public class Fb_Share {
}

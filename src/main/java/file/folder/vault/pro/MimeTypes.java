/*
 * Maps a file's extension to a short dotted code grouped by kind: images get .l codes, videos .i
 * codes, documents .o codes and audio .a codes. getExtensionFromUrl takes the text after the last
 * dot of the final path segment, after dropping a trailing fragment and query. The other methods
 * URL-encode the path or name first, so '?', '#' and '/' inside it become %XX escapes.
 * getTempExtension covers all four groups at once, while each group method checks only its own
 * group and returns its own fallback. No state is kept, and each call works only on its argument.
 */
package file.folder.vault.pro;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.net.URLEncoder;

public class MimeTypes {
    /**
     * Cuts at the last '#', then at the last '?', but only when that character sits past index 0.
     * It keeps what follows the last '/' and returns the text after the last dot. Example:
     * "dir/b.tar.gz?x=1#top" becomes "dir/b.tar.gz", then "b.tar.gz", giving "gz". Null or empty
     * input, a name without a dot, or a path ending in '/' gives "". "name." also gives "", and
     * ".hidden" gives "hidden".
     */
    public static String getExtensionFromUrl(String url) {

        if (!TextUtils.isEmpty(url)) {
            int fragment = url.lastIndexOf('#');
            if (fragment > 0) {
                url = url.substring(0, fragment);
            }

            int query = url.lastIndexOf('?');
            if (query > 0) {
                url = url.substring(0, query);
            }

            // With no '/' at all, lastIndexOf returns -1 and the whole string is the filename.
            // That is the case for a fully URL-encoded path, where every '/' has become %2F.
            int filenamePos = url.lastIndexOf('/');
            String filename =
                    0 <= filenamePos ? url.substring(filenamePos + 1) : url;
            Log.e("File Name:", "" + filename);

            if (!filename.isEmpty()) {
                Log.e("1.", "" + filename);
                int dotPos = filename.lastIndexOf('.');
                if (0 <= dotPos) {
                    Log.e("2.", "" + filename.substring(dotPos + 1));
                    return filename.substring(dotPos + 1);
                } else {
                    Log.e("3.", "" + filename);
                }
            }
        }

        return "";
    }

    /**
     * Each branch re-encodes and re-parses the path, and the first match wins, compared
     * case-insensitively, so "PHOTO.JPEG" gives ".lj" just like "jpg". The pairs are the same as
     * in the four group methods. Unmatched extensions and any exception, such as a null file,
     * leave ".oo". That fallback matches getDocumentExtension but not the image, video or audio
     * fallbacks.
     */
    public String getTempExtension(File file) {
        String extReal = ".oo";
        try {
            // Encoding the whole path turns every '/' into %2F, so the parser sees one segment and
            // the extension is whatever follows the last '.' in the full path. Example: "/sdcard/a
            // b.png" encodes to "%2Fsdcard%2Fa+b.png" and yields "png", hence ".lp". "/x.d/file"
            // encodes to "%2Fx.d%2Ffile", whose extension "d%2Ffile" matches nothing and gives
            // ".oo".
            if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("png")) {
                extReal = ".lp";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("jpg")) {
                extReal = ".lj";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("jpeg")) {
                extReal = ".lj";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("gif")) {
                extReal = ".lg";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("svg")) {
                extReal = ".ls";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("tif")) {
                extReal = ".lt";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("bmp")) {
                extReal = ".lb";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("webp")) {
                extReal = ".lw";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("mp4")) {
                // From here to 3g2 the video pairs match getVideoExtension.
                extReal = ".ip";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("mov")) {
                extReal = ".io";

            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("avi")) {
                extReal = ".ii";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("webm")) {
                extReal = ".iw";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("divx")) {
                extReal = ".ix";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("m4v")) {
                extReal = ".iv";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("flv")) {
                extReal = ".il";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("mkv")) {
                extReal = ".ik";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("mpg")) {
                extReal = ".im";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("ogv")) {
                extReal = ".ig";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("divx")) {
                extReal = ".ix";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("3gp")) {
                extReal = ".i2";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("3g2")) {
                extReal = ".i3";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("txt")) {
                // From here to apk the document pairs match getDocumentExtension.
                extReal = ".ot";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("rtf")) {
                extReal = ".or";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("pdf")) {
                extReal = ".of";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("doc")) {
                extReal = ".od";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("docx")) {
                extReal = ".ox";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("ppt")) {
                extReal = ".op";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("pptx")) {
                extReal = ".oy";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("xls")) {
                extReal = ".ol";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("xlsx")) {
                extReal = ".os";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("html")) {
                extReal = ".oh";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("htm")) {
                extReal = ".ov";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("xml")) {
                extReal = ".oz";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("csv")) {
                extReal = ".oc";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("apk")) {
                extReal = ".oa";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("mp3")) {
                // From here to raw the audio pairs match getAudioExtension.
                extReal = ".a3";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("ogg")) {
                extReal = ".ag";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("m4a")) {
                extReal = ".a4";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("wav")) {
                extReal = ".av";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("aiff")) {
                extReal = ".af";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("au")) {
                extReal = ".at";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("aa")) {
                extReal = ".aq";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("aac")) {
                extReal = ".ac";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("aax")) {
                extReal = ".ax";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("amr")) {
                extReal = ".am";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("wma")) {
                extReal = ".ay";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("ra")) {
                extReal = ".ar";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("rm")) {
                extReal = ".as";
            } else if (getExtensionFromUrl(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("raw")) {
                extReal = ".aw";
            } else {
                // Sets the same ".oo" the method started with, so an unmatched extension and a
                // failed encode end with the same result.
                extReal = ".oo";
            }
        } catch (Exception e) {
        }
        // Logged at error level on every call, whatever the result.
        Log.e("Temp Extension:", "" + extReal);
        return extReal;
    }

    /**
     * The whole path is encoded, as in getTempExtension, so a '?' or '#' anywhere in it cannot be
     * taken for a query or fragment. Unmatched or failing input gives ".lo".
     */
    public String getImageExtension(File path) {
        String ext;
        try {
            // Encodes once and compares a local, unlike getTempExtension, which re-encodes in each
            // branch.
            String extReal = getExtensionFromUrl(URLEncoder.encode(path.getPath(), "UTF-8"));
            if (extReal.equalsIgnoreCase("png")) {
                ext = ".lp";
            } else if (extReal.equalsIgnoreCase("jpg")) {
                ext = ".lj";
            } else if (extReal.equalsIgnoreCase("jpeg")) {
                ext = ".lj";
            } else if (extReal.equalsIgnoreCase("gif")) {
                ext = ".lg";
            } else if (extReal.equalsIgnoreCase("svg")) {
                ext = ".ls";
            } else if (extReal.equalsIgnoreCase("tif")) {
                ext = ".lt";
            } else if (extReal.equalsIgnoreCase("bmp")) {
                ext = ".lb";
            } else if (extReal.equalsIgnoreCase("webp")) {
                ext = ".lw";
            } else {
                // Any non-image extension, video and audio included, falls to ".lo" here.
                ext = ".lo";
            }
        } catch (Exception e) {
            // Unlike the other group methods, a failure is logged before the fallback is returned.
            Log.e("Image exception", "***" + e.toString());
            ext = ".lo";
        }
        return ext;
    }

    /**
     * Only the file name is URL-encoded, so a '?' or '#' in the name cannot cut the string; the
     * parent is joined with a plain '/'. A file with no parent is prefixed with "null/", which the
     * name still follows. Example: "clip.MKV" gives ".ik". Unmatched or failing input keeps ".ia".
     */
    public String getVideoExtension(File path) {
        String ext = ".ia";
        try {
            String extReal = getExtensionFromUrl(path.getParent() + "/" + URLEncoder.encode(path.getName(), "UTF-8"));
            if (extReal.equalsIgnoreCase("mp4")) {
                ext = ".ip";
            } else if (extReal.equalsIgnoreCase("mov")) {
                ext = ".io";
            } else if (extReal.equalsIgnoreCase("avi")) {
                ext = ".ii";
            } else if (extReal.equalsIgnoreCase("webm")) {
                ext = ".iw";
            } else if (extReal.equalsIgnoreCase("divx")) {
                ext = ".ix";
            } else if (extReal.equalsIgnoreCase("m4v")) {
                ext = ".iv";
            } else if (extReal.equalsIgnoreCase("flv")) {
                ext = ".il";
            } else if (extReal.equalsIgnoreCase("mkv")) {
                ext = ".ik";
            } else if (extReal.equalsIgnoreCase("mpg")) {
                ext = ".im";
            } else if (extReal.equalsIgnoreCase("ogv")) {
                ext = ".ig";
            } else if (extReal.equalsIgnoreCase("divx")) {
                ext = ".ix";
            } else if (extReal.equalsIgnoreCase("3gp")) {
                ext = ".i2";
            } else if (extReal.equalsIgnoreCase("3g2")) {
                ext = ".i3";
            }
        } catch (Exception e) {
        }
        return ext;
    }

    /**
     * Parses the same way as getVideoExtension, so "notes.PDF" gives ".of". Unmatched or failing
     * input keeps ".oo", the same code getTempExtension returns for anything it does not
     * recognise.
     */
    public String getDocumentExtension(File path) {
        String ext = ".oo";
        try {
            String extReal = getExtensionFromUrl(path.getParent() + "/" + URLEncoder.encode(path.getName(), "UTF-8"));
            if (extReal.equalsIgnoreCase("txt")) {
                ext = ".ot";
            } else if (extReal.equalsIgnoreCase("rtf")) {
                ext = ".or";
            } else if (extReal.equalsIgnoreCase("pdf")) {
                ext = ".of";
            } else if (extReal.equalsIgnoreCase("doc")) {
                ext = ".od";
            } else if (extReal.equalsIgnoreCase("docx")) {
                ext = ".ox";
            } else if (extReal.equalsIgnoreCase("ppt")) {
                ext = ".op";
            } else if (extReal.equalsIgnoreCase("pptx")) {
                ext = ".oy";
            } else if (extReal.equalsIgnoreCase("xls")) {
                ext = ".ol";
            } else if (extReal.equalsIgnoreCase("xlsx")) {
                ext = ".os";
            } else if (extReal.equalsIgnoreCase("html")) {
                ext = ".oh";
            } else if (extReal.equalsIgnoreCase("htm")) {
                ext = ".ov";
            } else if (extReal.equalsIgnoreCase("xml")) {
                ext = ".oz";
            } else if (extReal.equalsIgnoreCase("csv")) {
                ext = ".oc";
            } else if (extReal.equalsIgnoreCase("apk")) {
                ext = ".oa";
            }
        } catch (Exception e) {
        }
        return ext;
    }

    /**
     * Parses the same way as getVideoExtension, so "song.M4A" gives ".a4". The fallback ".a0"
     * differs from every mapped audio code and is also what a failed encode returns.
     */
    public String getAudioExtension(File path) {
        String ext = ".a0";
        try {
            String extReal = getExtensionFromUrl(path.getParent() + "/" + URLEncoder.encode(path.getName(), "UTF-8"));
            if (extReal.equalsIgnoreCase("mp3")) {
                ext = ".a3";
            } else if (extReal.equalsIgnoreCase("ogg")) {
                ext = ".ag";
            } else if (extReal.equalsIgnoreCase("m4a")) {
                ext = ".a4";
            } else if (extReal.equalsIgnoreCase("wav")) {
                ext = ".av";
            } else if (extReal.equalsIgnoreCase("aiff")) {
                ext = ".af";
            } else if (extReal.equalsIgnoreCase("au")) {
                ext = ".at";
            } else if (extReal.equalsIgnoreCase("aa")) {
                ext = ".aq";
            } else if (extReal.equalsIgnoreCase("aac")) {
                ext = ".ac";
            } else if (extReal.equalsIgnoreCase("aax")) {
                ext = ".ax";
            } else if (extReal.equalsIgnoreCase("amr")) {
                ext = ".am";
            } else if (extReal.equalsIgnoreCase("wma")) {
                ext = ".ay";
            } else if (extReal.equalsIgnoreCase("ra")) {
                ext = ".ar";
            } else if (extReal.equalsIgnoreCase("rm")) {
                ext = ".as";
            } else if (extReal.equalsIgnoreCase("raw")) {
                ext = ".aw";
            }
        } catch (Exception e) {
        }
        return ext;
    }
}

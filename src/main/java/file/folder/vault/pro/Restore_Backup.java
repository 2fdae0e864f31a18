/*
 * Lets the user browse a folder and then either move its files into the app's storage, or restore
 * a zip backup into the app's storage and database. Browsing goes through the browsingview
 * adapter, loadFolder and onBackPressed, which all track the current folder in the static
 * lastLoadedPath. For the move path, selectfolder counts the non-empty files,
 * showRestoreConfirmDialog asks for confirmation, and startRestore collects the paths into
 * pendingFilePaths, checks free space and runs lockinitiated. That task moves each file, inserts a
 * row per file and updates the folder row. For the backup path, showRestoreChoiceDialog validates
 * the zip and calls extractAndRestore, which extracts the bundled database entry and hands it to
 * restoringbackup to copy entries and rows into the app database.
 */
package file.folder.vault.pro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import file.folder.vault.pro.Adapter.browsingview;
import file.folder.vault.pro.Adapter.folderview;
import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.Values.PathUtil;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.tika.Tika;

public class Restore_Backup extends AppCompatActivity {
	ListView listView;
	TextView titleView;
	Button actionButton;
	SharedPreferences prefs;
	/**
	 * Static handle to the running screen, set in onCreate and used as the Context for toasts.
	 */
	public static Restore_Backup activity;
	String progressMessage;
	RelativeLayout rootLayout;
	InputStream headerStream;
	/**
	 * Intent extra "type"; the value "single" restricts counting and collecting to the top level
	 * of the chosen folder.
	 */
	public static String restoreType = "";
	/**
	 * Bytes of the bundled "enc" resource, read in onCreate; restored image files starting with
	 * these bytes have them stripped before a thumbnail is made.
	 */
	byte[] encryptHeader;
	/**
	 * Folder currently shown; selectfolder and onBackPressed compare it with the intent's "path"
	 * extra to decide whether the user has left the start folder.
	 */
	public static String lastLoadedPath;
	ProgressDialog loadingDialog;

	public static String initialPath;
	TextView sizeView;

	private ProgressDialog lockDialog;

	TextView emptyView;

	/**
	 * The five static lists below are refilled together by onActivityResult, one element per plain
	 * file in the picked tree, so equal indexes describe the same file.
	 */
	public static ArrayList<String> fileNames = new ArrayList<String>();

	public static ArrayList<Uri> fileUris = new ArrayList<Uri>();

	/**
	 * Holds each DocumentFile's MIME type from getType(), not a file path.
	 */
	public static ArrayList<String> filePaths = new ArrayList<String>();

	public static ArrayList<Long> fileSizes = new ArrayList<Long>();

	/**
	 * Running total of the bytes of pending files lying on the detected removable volume;
	 * startRestore compares it with free space on primary external storage.
	 */
	private long sdCardBytesNeeded;

	public static ArrayList<DocumentFile> documentFiles = new ArrayList<>();

	private DocumentFile rootDocument;

	/**
	 * Number of plain files found directly under the picked tree in onActivityResult; zero ends
	 * the screen.
	 */
	private int fileCount = 0;

	/**
	 * Index into pendingFilePaths that lockinitiated advances; it is an activity field, so the
	 * loop starts from its current value rather than from zero.
	 */
	private int encryptIndex = 0;
	/**
	 * Subfolders counted by selectfolder and countFilesRecursive, shown only in the non-"single"
	 * confirmation message.
	 */
	private int folderCount;

	/**
	 * Set once loadFolder shows a folder; until then onBackPressed simply finishes.
	 */
	private boolean hasLoaded = false;

	/**
	 * Paths of the non-empty files to move, filled by startRestore and collectFilePaths and read
	 * by index in lockinitiated.
	 */
	ArrayList<String> pendingFilePaths = new ArrayList<String>();
	/**
	 * Non-empty file count from selectfolder; it becomes lockinitiated's totalFiles and drives the
	 * per-file space check.
	 */
	int pendingFileCount = 0;
	/**
	 * Sum of the sizes of the counted files, formatted into the confirmation message.
	 */
	private long totalBytes = 0;
	private String sdCardPath;
	private boolean hasSdCard;
	/**
	 * On Lollipop and later the window's status bar is coloured directly; on KitKat a
	 * SystemBarTintManager overlay is tinted instead; older versions only get the delegate setup.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void applyStatusBarColor() {
		int color = ThemeActivity.getThemeColor(this);

		if (Utils.hasLollipop()) {
			getWindow().setStatusBarColor(color);
		} else if (Utils.hasKitKat()) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(color);
			tintManager.setStatusBarTintEnabled(true);
		}
		Utils.applyDelegate(getDelegate());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The language value read here is discarded.
		getSharedPreferences("MODE", 0).getString("La", "en");

		setTheme(R.style.FV_Theme_NoActionbar);

		System.out.println("document oncreate");

		if (Utils.hasLollipop()) {
			// Lets the window draw the status bar background so the colour set in
			// applyStatusBarColor shows.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		} else if (Utils.hasKitKat()) {
			setTheme(R.style.FV_Theme_Translucent);
		}

		applyStatusBarColor();


		setContentView(R.layout.restore_basic);
		// This one non-cancelable dialog is passed to every browsingview adapter created on this
		// screen.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("Loading");
		loadingDialog.setCancelable(false);

		// Reads the whole resource into encryptHeader, sized by available(); if opening or reading
		// fails, encryptHeader stays null and the stream is still closed in finally.
		try {
			Uri uri = Uri.parse("android.resource://file.folder.vault.pro/drawable/enc");
			headerStream = this.getContentResolver().openInputStream(uri);
			int headerSize = headerStream.available(); // Get header size

			encryptHeader = new byte[headerSize];

			// Read header
			headerStream.read(encryptHeader, 0, encryptHeader.length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (headerStream != null) {
					headerStream.close();
				}
			} catch (IOException e) {
			}
		}

		rootLayout = (RelativeLayout) findViewById(R.id.root);
		titleView = (TextView) findViewById(R.id.clipTitle);
		sizeView = (TextView) findViewById(R.id.clipSize);
		emptyView = (TextView) findViewById(R.id.emptyList);
		actionButton = (Button) findViewById(R.id.selAll);

		// The caller must supply "type", since later code calls equals on restoreType.
		restoreType = getIntent().getStringExtra("type");

		Log.e("TYPE VALUE:", restoreType);

		prefs = getSharedPreferences(getString(R.string.app_name), 0);

		activity = this;

		rootLayout.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
		actionButton.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));

		listView = (ListView) findViewById(R.id.foldersGrid);


		// Both fields start at the intent folder; selectfolder refuses to act while lastLoadedPath
		// still equals it.
		lastLoadedPath = getIntent().getStringExtra("path");
		initialPath = getIntent().getStringExtra("path");
		listView.setAdapter(new browsingview(getApplicationContext(), getIntent().getStringExtra("path"), loadingDialog));
		// Tapping a row only plays a one-second fade from 30% to full opacity; this listener does
		// not navigate.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Animation animation = new AlphaAnimation(0.3f, 1.0f);
				animation.setDuration(1000);

				view.startAnimation(animation);
			}
		});

		titleView.setText(new File(initialPath).getName());
		actionButton.setText("" + getString(R.string.restoreall) + " \"" + new File(initialPath).getName() + "\" " + getString(R.string.tothis));
	}

	/**
	 * Shows folder key in the list and updates the title and button text to its name. If listFiles
	 * returns null (missing or unreadable folder), the length access throws and only the "Can't
	 * open" toast appears, leaving the previous state untouched.
	 */
	public void loadFolder(String key) {
		try {
			File folder = new File(key);
			int filesCount = folder.listFiles().length;

			// An empty folder shows the empty-list label while still switching the adapter to it.
			if (filesCount == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}

			lastLoadedPath = key;
			// From now on onBackPressed walks up the tree instead of closing the screen.
			hasLoaded = true;
			String path = key;
			Log.e("lastloadedpath:", lastLoadedPath);

			titleView.setText(new File(lastLoadedPath).getName());
			actionButton.setText(getString(R.string.restoreall) + " \"" + new File(lastLoadedPath).getName() + "\" " + getString(R.string.tothis));

			listView.setAdapter(new browsingview(getApplicationContext(), path, loadingDialog));
		} catch (Exception e) {
			Toast.makeText(activity, "Can't open the folder!!", Toast.LENGTH_SHORT).show();
		}
	}

	public void backtobefore(View view) {

		finish();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static boolean isExternalRootTree(Uri uri) {
		return isExternalStorageAuthority(uri)
				&& isTreeRoot(uri)
				&& !isPrimaryStorageTree(uri);
	}

	private static boolean isTreeRoot(Uri uri) {
		// Root tree ids end with the volume separator, e.g. "1234-5678:" is a root while
		// "1234-5678:DCIM" is a subfolder.
		String documentId = DocumentsContract.getTreeDocumentId(uri);
		return documentId.endsWith(":");
	}

	public static boolean isPrimaryStorageTree(Uri treeUri) {
		// Matches any tree id containing "primary", so both "primary:" and "primary:Music" count
		// as primary storage.
		if (isExternalStorageAuthority(treeUri)) {
			String documentId = DocumentsContract.getTreeDocumentId(treeUri);
			return documentId.contains("primary");

		}
		return false;
	}

	public static boolean isExternalStorageAuthority(final Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if (requestCode == 10 && resultCode == RESULT_OK) {
			Uri treeUri = intent.getData();
			rootDocument = DocumentFile.fromTreeUri(this, treeUri);
			Log.e("parent File", "" + rootDocument.getUri());

			if (isExternalRootTree(treeUri)) {

				Toast.makeText(activity, "Dont Select External Root Folder...", Toast.LENGTH_SHORT).show();
				finish();

			} else if (("" + rootDocument.getUri()).equals("content://com.android.externalstorage.documents/tree/primary%3A/document/primary%3A")) {
				Toast.makeText(activity, "Dont Select Internal Root Folder...", Toast.LENGTH_SHORT).show();
				finish();
			} else {

				// Clearing all five lists together keeps their indexes aligned with fileCount.
				fileCount = 0;
				fileNames.clear();
				fileUris.clear();
				filePaths.clear();
				fileSizes.clear();
				documentFiles.clear();

				// pathsList feeds getPath2, whose result is only logged; file paths are not
				// stored.
				ArrayList pathsList = PathUtil.getMountedPaths();
				Log.e("SDPATH:", "" + pathsList);
				PathUtil.getStorageVolumePaths(getApplicationContext());

				for (DocumentFile file : rootDocument.listFiles()) {
					if (file.isDirectory()) {
						Log.d("Folder Name:-->", file.getUri() + "\n");


					} else {
						Log.d("File Name:-->", file.getUri() + "\n");
						fileCount++;
						fileNames.add(file.getName());


						fileUris.add(file.getUri());


						String path = null;
						try {
							path = PathUtil.getPath2(getApplicationContext(), file.getUri(), pathsList);

							Log.e("FIle Path:", path);
						} catch (URISyntaxException e) {
							Log.e("FIle Path:", "" + e.toString());
						}

						filePaths.add(file.getType());

						fileSizes.add(file.length());

						documentFiles.add(file);
					}

				}

				// An empty selection goes back through onBackPressed rather than finishing
				// directly.
				if (fileCount == 0) {
					Toast.makeText(activity, "Selected Folder is Empty", Toast.LENGTH_SHORT).show();
					this.onBackPressed();
				} else {
					listView = (ListView) findViewById(R.id.foldersGrid);

					lastLoadedPath = Environment.getExternalStorageDirectory().getAbsolutePath();

					// Title and size come from folderview's static names and totalSize, not from
					// the lists filled above; a formatted size of "0" is shown as "0 bytes".
					titleView.setText(rootDocument.getName() + " (" + folderview.names.size() + " Files)");
					String size = Constants.formatFileSize(folderview.totalSize);
					if (size.equals("0")) {
						size = "0 bytes";

					}

					sizeView.setText("" + size);
				}
			}
		} else {
			// A cancelled picker or any other request code also goes back.
			this.onBackPressed();
		}
	}

	public void backtoback(View view) {
		finish();
	}

	/**
	 * Walks a subtree, adding every non-empty file to pendingFileCount and totalBytes and every
	 * subdirectory to folderCount. Zero-length files are left out, matching collectFilePaths, so
	 * the count agrees with the paths gathered later. An unreadable folder makes listFiles return
	 * null and the loop throws.
	 */
	private void countFilesRecursive(String path, int count) {
		File f = new File(path);
		File[] files = (f.listFiles());

		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				if (files[i].length() != 0) {
					pendingFileCount++;
					totalBytes += files[i].length();

				}
			} else {
				folderCount++;

				countFilesRecursive(files[i].getPath(), pendingFileCount);
			}
		}
	}

	/**
	 * Button handler that counts what will be moved from the current folder. Example: a.jpg (10
	 * bytes), empty.txt (0 bytes) and sub/b.png (5 bytes) give 2 files, 15 bytes and 1 folder;
	 * with type "single" the same folder gives 1 file, 10 bytes and 0 folders.
	 */
	public void selectfolder(View view) {

		// Still at the start folder means nothing has been picked yet, so only a toast is shown.
		if (lastLoadedPath.equals(getIntent().getStringExtra("path"))) {

			Toast.makeText(activity, getString(R.string.selectFolderFirst), Toast.LENGTH_SHORT).show();
		} else {

			File f = new File(lastLoadedPath);
			File[] files = f.listFiles();
			// Counters are reset on every press so repeated presses do not add up.
			pendingFileCount = 0;
			totalBytes = 0;
			folderCount = 0;

			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					if (files[i].length() != 0) {
						pendingFileCount++;
						totalBytes += files[i].length();
					}
				} else {
					if (!restoreType.equals("single")) {
						folderCount++;
						countFilesRecursive(files[i].getPath(), pendingFileCount);
					}
				}
			}

			// Only a folder with at least one non-empty file reaches the confirmation dialog.
			if (pendingFileCount == 0) {
				Toast.makeText(activity, getString(R.string.encryptEmpty), Toast.LENGTH_SHORT).show();
			} else {
				showRestoreConfirmDialog();
			}
		}
	}

	/**
	 * Builds the confirmation text from pendingFileCount, totalBytes and, except in "single" mode,
	 * folderCount. OK calls startRestore and the negative button does nothing. show() is wrapped
	 * so a failure to attach the window is ignored.
	 */
	private void showRestoreConfirmDialog() {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(Restore_Backup.this);

		final TextView title = new TextView(Restore_Backup.this.getApplicationContext());
		title.setTextSize(20);
		title.setText(Restore_Backup.this.getApplicationContext().getString(R.string.dialog_unlock_files_title));
		title.setPadding(40, 20, 40, 20);
		title.setBackgroundColor(ThemeActivity.getThemeColor(Restore_Backup.this.getApplicationContext()));

		title.setTextColor(getResources().getColor(R.color.white));

		builder.setCustomTitle(title);
		int lockFileCount = pendingFileCount;

		String encryptSize = Constants.formatFileSize(totalBytes);
		if (encryptSize.equals("0")) {
			encryptSize = "0 bytes";
		}

		String message = "";
		if (!restoreType.equals("single")) {
			message = getString(R.string.encrypt_warning) + "\n\n"
					+ getString(R.string.restorealert) + " "
					+ "\"" + new File(lastLoadedPath).getName() + "\" " + getString(R.string.containing) + " " + lockFileCount + " " + getString(R.string.files) + " ("
					+ encryptSize + "), " + folderCount + " " + getString(R.string.tothis) + "\n\n"
					+ getString(R.string.restore_warning) + "\n";
		} else {
			message = getString(R.string.encrypt_warning) + "\n\n"
					+ getString(R.string.restorealert) + " "
					+ "\"" + new File(lastLoadedPath).getName() + "\" " + getString(R.string.containing) +
					" "
					+ lockFileCount + " " + getString(R.string.files) + " ("
					+ encryptSize + ")" + "\n\n"
					+ getString(R.string.restore_warning) + "\n";
		}

		builder.setMessage(message);

		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				startRestore();
			}
		});

		builder.setNegativeButton(getString(R.string.menu_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});

		final AlertDialog alertDialog = builder.create();
		try {
			alertDialog.show();
		} catch (Exception e) {
		}
	}
	/**
	 * Collects the same non-empty file paths that selectfolder counted, then decides whether there
	 * is room before starting lockinitiated. A removable card is assumed when
	 * getStorageDirectories returns a first entry that is not null.
	 */
	private void startRestore() {

		File f = new File(lastLoadedPath);
		File[] files = f.listFiles();

		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				if (files[i].length() != 0) {
					pendingFilePaths.add(files[i].getPath());

				}
			} else {
				if (!restoreType.equals("single")) {

					collectFilePaths(files[i].getPath(), 0);
				}
			}

		}
		String[] volumePaths = PathUtil.getStorageVolumePaths(getApplicationContext());

		hasSdCard = false;
		sdCardPath = "";

		String[] mountedPaths = PathUtil.getStorageDirectories(getApplicationContext());

		if (mountedPaths.length == 0) {
			hasSdCard = false;
			sdCardPath = "";

		} else {
			hasSdCard = true;
			sdCardPath = mountedPaths[0];
			if (sdCardPath == null) {
				sdCardPath = "";
				hasSdCard = false;
			}

			Log.e("SD CARD path:", "" + sdCardPath);
		}


		// The card check only runs when the detected card path differs from the primary external
		// storage path.
		if (hasSdCard && !new File(Environment.getExternalStorageDirectory() +
				"/").getPath().equals(sdCardPath)) {


			if (sdCardPath != null) {


				for (int i = 0; i < pendingFilePaths.size(); i++) {

					if (new File(Environment.getExternalStorageDirectory() +
							"/").getPath().equals(sdCardPath)) {


						if (!pendingFilePaths.get(i).contains(sdCardPath)) {

							for (int j = 0; j < volumePaths.length; j++) {
								if (pendingFilePaths.get(i).contains(new File(volumePaths[j]).getPath())) {

									sdCardBytesNeeded += new File(pendingFilePaths.get(i)).length();
									break;
								}

							}

						}

					} else {


						// A pending file counts toward sdCardBytesNeeded when its path contains
						// the card path.
						if (pendingFilePaths.get(i).contains(sdCardPath)) {


							sdCardBytesNeeded += new File(pendingFilePaths.get(i)).length();

						}

					}


				}

				Log.e("SS", "" + new File(Environment.getExternalStorageDirectory() +
						"/").getUsableSpace());
				Log.e("SSS", "" + sdCardBytesNeeded);

				// Moving card files onto primary storage needs that much usable space there;
				// otherwise only the space dialog is shown and nothing is moved.
				if (new File(Environment.getExternalStorageDirectory() +
						"/").getUsableSpace() < sdCardBytesNeeded) {

					showInsufficientSpaceDialog();
				} else {

					// From API 23, internal storage must also have more than 20000 bytes per file,
					// e.g. 50 files need more than 1,000,000 bytes free; otherwise only the
					// size_error toast is shown.
					if (Build.VERSION.SDK_INT >= 23) {
						if (Restore_Backup.this.getFilesDir().getUsableSpace() <= (pendingFileCount * 20000)) {

							Toast.makeText(Restore_Backup.this.getApplicationContext(), "" + getString(R.string.size_error), Toast.LENGTH_SHORT).show();
						} else {
							new lockinitiated(pendingFileCount).execute();
						}
					} else {

						new lockinitiated(pendingFileCount).execute();
					}
				}
			}

		} else {
			if (Build.VERSION.SDK_INT >= 23) {
				if (Restore_Backup.this.getFilesDir().getUsableSpace() <= (pendingFileCount * 20000)) {

					Toast.makeText(Restore_Backup.this.getApplicationContext(), "" + getString(R.string.size_error), Toast.LENGTH_SHORT).show();
				} else {
					new lockinitiated(pendingFileCount).execute();
				}
			} else {

				new lockinitiated(pendingFileCount).execute();
			}
		}
	}


	/**
	 * Non-cancelable notice that the card files do not fit; OK only shows a toast, and the move is
	 * not started.
	 */
	private void showInsufficientSpaceDialog() {

		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(Restore_Backup.this);
		builder.setCancelable(false);
		TextView title = new TextView(this);
		title.setTextSize(20);
		title.setText(getString(R.string.buy_full_version));
		title.setPadding(40, 20, 40, 20);
		title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));

		title.setTextColor(getResources().getColor(R.color.white));

		builder.setCustomTitle(title);
		builder.setMessage(Constants.fromHtmlText("<font color=#FF8C00>" + getResources().getString(R.string.sdcard_error) + "</font><br/><br/>"));
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {


				Toast.makeText(getApplicationContext(), "" + getString(R.string.upgrade_alert), Toast.LENGTH_SHORT).show();
			}
		});


		builder.show();

	}

	/**
	 * Recursively adds every non-empty file under path to pendingFilePaths, in listFiles order,
	 * with the same zero-length rule as countFilesRecursive.
	 */
	private void collectFilePaths(String path, int i) {

		int count = i;
		File f = new File(path);
		File[] files = (f.listFiles());

		for (int j = 0; j < files.length; j++) {
			if (files[j].isFile()) {
				if (files[j].length() != 0) {
					pendingFilePaths.add(files[j].getPath());
					count++;
				}
			} else {
				collectFilePaths(files[j].getPath(), count);
			}
		}
	}

	@Override
	public void onBackPressed() {
		Log.e("Starting Path", getIntent().getStringExtra("path"));

		Log.e("LastLoadedPath", lastLoadedPath);

		// The empty label is hidden first, because the parent folder shown next is not known to be
		// empty.
		emptyView.setVisibility(View.GONE);
		if (hasLoaded == false) {

			finish();
		} else if (lastLoadedPath.equals(getIntent().getStringExtra("path"))) {

			Log.e("Finished", new File(lastLoadedPath).getParent());
			finish();
		} else if (hasLoaded == true) {
			lastLoadedPath = new File(lastLoadedPath).getParent();
			Log.e("Path-->", lastLoadedPath);

			if (lastLoadedPath.equals(getIntent().getStringExtra("path"))) {
				titleView.setText(getIntent().getStringExtra("Storage"));
			} else {
				titleView.setText(new File(lastLoadedPath).getName());
			}

			actionButton.setText(getString(R.string.restoreall) + " \"" + new File(lastLoadedPath).getName() + "\""
					+ " " + getString(R.string.tothis));

			listView.setAdapter(new browsingview(getApplicationContext(), lastLoadedPath, loadingDialog));
		}
	}

	/**
	 * Returns true when java.util.zip can open the file as an archive, which requires a readable
	 * central directory; the handle is closed right away.
	 */
	boolean isValidZip(File file) {
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(file);
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (zipfile != null) {
					zipfile.close();
				}
			} catch (IOException e) {
			}
		}
		return true;
	}

	/**
	 * Asks how to restore the backup file. The positive button passes mode 0 and the negative
	 * button passes mode 1 to extractAndRestore; each validates the zip again first. In
	 * restoringbackup, mode 1 skips entries already held once in the app database, while mode 0
	 * restores them under a new name.
	 */
	public void showRestoreChoiceDialog(final File file) {
		AlertDialog.Builder purgeFolderDialog;
		purgeFolderDialog = new AlertDialog.Builder(this);
		final TextView title = new TextView(this.getApplicationContext());
		title.setTextSize(20);
		title.setText(getString(R.string.restoreBackup));
		title.setPadding(40, 20, 40, 20);
		title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));

		title.setTextColor(getResources().getColor(R.color.white));


		purgeFolderDialog.setCustomTitle(title);
		purgeFolderDialog.setMessage(Constants.fromHtmlText(getString(R.string.restore_confirm) + "<br><br><font color=#008000><strong> "+file.getPath() + "</strong></font>"));
		purgeFolderDialog.setPositiveButton(getString(R.string.restoreBackup), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int i) {

				if (isValidZip(file)) {
					extractAndRestore(file.getPath(), Constants.appRootPath, 0);
				} else {
					Toast.makeText(Restore_Backup.this, getString(R.string.invalid_zip), Toast.LENGTH_SHORT).show();
				}
			}
		});
		purgeFolderDialog.setNegativeButton(getString(R.string.restore_options), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int i) {

				if (isValidZip(file)) {
					extractAndRestore(file.getPath(), Constants.appRootPath, 1);
				} else {
					Toast.makeText(Restore_Backup.this, getString(R.string.invalid_zip), Toast.LENGTH_SHORT).show();
				}
			}
		});

		AlertDialog alertDialog = purgeFolderDialog.create();

		try {
			alertDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Maps a file extension, ignoring case, to a short code beginning with a dot; jpg and jpeg
	 * share ".lj", mpg and m2v share ".im", and anything unlisted (including an empty string) gets
	 * ".oo". In lockinitiated the code is only compared with ".lg" to leave gif images out of
	 * image encryption.
	 */
	private String getExtensionCode(String rawFileName2, String originalFileExtension) {
		String extensionCode;

		if (originalFileExtension.equalsIgnoreCase("png")) {
			extensionCode = ".lp";
		} else if (originalFileExtension.equalsIgnoreCase("jpg")) {
			extensionCode = ".lj";
		} else if (originalFileExtension.equalsIgnoreCase("jpeg")) {
			extensionCode = ".lj";
		} else if (originalFileExtension.equalsIgnoreCase("gif")) {
			extensionCode = ".lg";
		} else if (originalFileExtension.equalsIgnoreCase("svg")) {
			extensionCode = ".ls";
		} else if (originalFileExtension.equalsIgnoreCase("tif")) {
			extensionCode = ".lt";
		} else if (originalFileExtension.equalsIgnoreCase("bmp")) {
			extensionCode = ".lb";
		} else if (originalFileExtension.equalsIgnoreCase("webp")) {
			extensionCode = ".lw";
		} else if (originalFileExtension.equalsIgnoreCase("mp4")) {
			extensionCode = ".ip";
		} else if (originalFileExtension.equalsIgnoreCase("mov")) {
			extensionCode = ".io";
		} else if (originalFileExtension.equalsIgnoreCase("avi")) {
			extensionCode = ".ii";

		} else if (originalFileExtension.equalsIgnoreCase("webm")) {
			extensionCode = ".iw";

		} else if (originalFileExtension.equalsIgnoreCase("divx")) {
			extensionCode = ".ix";

		} else if (originalFileExtension.equalsIgnoreCase("3gp")) {
			extensionCode = ".i2";

		} else if (originalFileExtension.equalsIgnoreCase("3gp2")) {
			extensionCode = ".i3";

		} else if (originalFileExtension.equalsIgnoreCase("m4v")) {
			extensionCode = ".iv";

		} else if (originalFileExtension.equalsIgnoreCase("flv")) {
			extensionCode = ".il";

		} else if (originalFileExtension.equalsIgnoreCase("mkv")) {
			extensionCode = ".ik";

		} else if (originalFileExtension.equalsIgnoreCase("mpg")) {
			extensionCode = ".im";

		} else if (originalFileExtension.equalsIgnoreCase("m2v")) {
			extensionCode = ".im";

		} else if (originalFileExtension.equalsIgnoreCase("ogv")) {
			extensionCode = ".ig";

		} else if (originalFileExtension.equalsIgnoreCase("vob")) {
			extensionCode = ".ib";

		} else if (originalFileExtension.equalsIgnoreCase("mp3")) {
			extensionCode = ".a3";

		} else if (originalFileExtension.equalsIgnoreCase("oog")) {
			extensionCode = ".ag";

		} else if (originalFileExtension.equalsIgnoreCase("m4a")) {
			extensionCode = ".a4";

		} else if (originalFileExtension.equalsIgnoreCase("wav")) {
			extensionCode = ".av";

		} else if (originalFileExtension.equalsIgnoreCase("aiff")) {
			extensionCode = ".af";

		} else if (originalFileExtension.equalsIgnoreCase("au")) {
			extensionCode = ".at";

		} else if (originalFileExtension.equalsIgnoreCase("aa")) {
			extensionCode = ".aq";

		} else if (originalFileExtension.equalsIgnoreCase("aac")) {
			extensionCode = ".ac";

		} else if (originalFileExtension.equalsIgnoreCase("aax")) {
			extensionCode = ".ax";

		} else if (originalFileExtension.equalsIgnoreCase("amr")) {
			extensionCode = ".am";

		} else if (originalFileExtension.equalsIgnoreCase("wma")) {
			extensionCode = ".ay";

		} else if (originalFileExtension.equalsIgnoreCase("ra")) {
			extensionCode = ".ar";

		} else if (originalFileExtension.equalsIgnoreCase("rm")) {
			extensionCode = ".as";

		} else if (originalFileExtension.equalsIgnoreCase("raw")) {
			extensionCode = ".aw";

		} else if (originalFileExtension.equalsIgnoreCase("txt")) {
			extensionCode = ".ot";

		} else if (originalFileExtension.equalsIgnoreCase("rtf")) {
			extensionCode = ".or";

		} else if (originalFileExtension.equalsIgnoreCase("pdf")) {
			extensionCode = ".of";

		} else if (originalFileExtension.equalsIgnoreCase("doc")) {
			extensionCode = ".od";

		} else if (originalFileExtension.equalsIgnoreCase("docx")) {
			extensionCode = ".ox";

		} else if (originalFileExtension.equalsIgnoreCase("ppt")) {
			extensionCode = ".op";

		} else if (originalFileExtension.equalsIgnoreCase("pptx")) {
			extensionCode = ".oy";

		} else if (originalFileExtension.equalsIgnoreCase("xls")) {
			extensionCode = ".ol";

		} else if (originalFileExtension.equalsIgnoreCase("xlsx")) {
			extensionCode = ".os";

		} else if (originalFileExtension.equalsIgnoreCase("html")) {
			extensionCode = ".oh";

		} else if (originalFileExtension.equalsIgnoreCase("htm")) {
			extensionCode = ".ov";

		} else if (originalFileExtension.equalsIgnoreCase("xml")) {
			extensionCode = ".oz";

		} else if (originalFileExtension.equalsIgnoreCase("csv")) {
			extensionCode = ".oc";

		} else if (originalFileExtension.equalsIgnoreCase("apk")) {
			extensionCode = ".oa";

		} else {
			extensionCode = ".oo";

		}

		return extensionCode;
	}
	/**
	 * On OK it rescans external storage, opens the folder's gallery above a cleared stack, and
	 * closes Browsing, whose static instance must be set.
	 */
	public void showScanCompleteDialog(int files, String path) {

		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(Restore_Backup.this);
		builder.setCancelable(false);
		TextView title = new TextView(this);
		title.setTextSize(20);
		title.setText(R.string.finish_title);
		title.setPadding(40, 20, 40, 20);
		title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));

		title.setTextColor(getResources().getColor(R.color.white));

		builder.setCustomTitle(title);

		// files is the number of rows lockinitiated inserted.
		builder.setMessage("" + files + " " + getString(R.string.filesEncrypted));

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Restore_Backup.this.sendBroadcast(
						new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
				Intent intent = new Intent(getApplicationContext(), SubGallery_new.class);
				intent.putExtra("title", path);

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				Browsing.instance.finish();

			}
		});

		try {
			builder.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Scans the zip in the background for the entry named "QzXcE", writes it to a hidden file of
	 * the same name at the root of external storage, and then passes the zip path and that file to
	 * startRestoringBackup with the chosen mode. Any exception clears flag and shows the
	 * invalid_zip toast instead.
	 */
	public void extractAndRestore(final String zip, final String dest, final int mode) {


		new AsyncTask<Void, Void, Void>() {


			ZipInputStream zin;
			File file;
			public String message;
			ProgressDialog dialog;
			boolean flag = false;
			int i = 0;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new ProgressDialog(Restore_Backup.this);
				dialog.setMessage("Checking Zipfile");
				dialog.setCancelable(false);
				dialog.show();
			}


			protected Void doInBackground(Void... params) {

				try {
					FileInputStream fin = new FileInputStream(zip);
					ZipInputStream zin = new ZipInputStream(fin);
					try {
					ZipEntry ze = null;
					while ((ze = zin.getNextEntry()) != null) {
						if (!ze.isDirectory()) {
							// If the name occurs more than once, the last copy overwrites the
							// earlier ones.
							if (ze.getName().equals("QzXcE")) {

								file = new File(Environment.getExternalStorageDirectory().getPath() + "/.QzXcE");
								flag = true;
								// Deleting first makes a stale copy from an earlier restore get
								// replaced, not appended.
								file.delete();

								FileOutputStream fout = new FileOutputStream(file.getPath());
								try {

								// Copies one byte at a time until the entry ends, since read()
								// returns -1 at the end of the current entry.
								for (int c = zin.read(); c != -1; c = zin.read()) {
									fout.write(c);
								}

								} finally {
									fout.close();
								}
								zin.closeEntry();
							} else {

								zin.closeEntry();
							}
						}

					}
					} finally {
						zin.close();
					}
				} catch (Exception e) {
					flag = false;

					System.out.println(e);
				}


				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);

				try {
					dialog.dismiss();
				} catch (Exception e) {

				}
				if (i == 1) {

					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

				} else {
					if (flag == true) {

						// Only reached when the database entry was found and written without an
						// exception.
						startRestoringBackup(zip, file.getPath(), zin,mode);

					} else if (flag == false) {
						Toast.makeText(getApplicationContext(), getString(R.string.invalid_zip), Toast.LENGTH_SHORT).show();

					}
				}
			}

		}.execute();

	}




	/**
	 * Resolves name under base and refuses anything whose canonical path is not strictly inside
	 * base. Example: base /a/b with name "../c.jpg" resolves to /a/c.jpg, which lacks the "/a/b/"
	 * prefix, so it throws; the exception ends the whole entry loop in restoringbackup.
	 */
	private static File resolveInFolder(String base, String name) throws IOException {
		File baseDir = new File(base);
		File target = new File(baseDir, name);
		String basePath = baseDir.getCanonicalPath();
		if (!target.getCanonicalPath().startsWith(basePath + File.separator)) {
			throw new IOException("Zip entry outside target folder: " + name);
		}
		return target;
	}

	/**
	 * mode is forwarded unchanged; the ZipInputStream argument is not passed on.
	 */
	private void startRestoringBackup(String path, String databasePath, ZipInputStream zin, int mode) {
		restoringbackup task = new restoringbackup(path, databasePath, mode);
		task.execute();

	}


	/**
	 * Restores a backup zip: the extracted database lists the backed-up files in the filesinfo and
	 * filesinfo1 tables, and each zip entry is copied under Constants.appRootPath and recorded in
	 * the app database. primaryCount and secondaryCount count files written for filesinfo and
	 * filesinfo1 rows, newFiles counts entries with no backup row, missedFilesCount counts entries
	 * found in neither database, and progress is only changed on the UI thread.
	 */
	private class restoringbackup extends AsyncTask<Void, Integer, Void> {
		String zipPath;
		String databasePath;
		ProgressDialog progressDialog;
		boolean hasSpace = false;
		int primaryCount = 0;
		int secondaryCount = 0;
		int files = 0;
		long zipLength = 0;
		long totalSize = 0;
		int mode = 0;
		int missedFilesCount = 0;
		int newFiles = 0;
		int databaseLockFlag = 0;
		int progress = 0;


		SQLiteDatabase db;
		SQLiteDatabase mDb;


		@SuppressLint("LongLogTag")
		@Override
		protected Void doInBackground(Void... params) {

			Log.e("File Path:", "" + zipPath);
			File restorefile = new File(databasePath);
			ZipInputStream zin = null;
			// databasePath holds the zip here, so zipLength is the archive size and files is its
			// entry count; a failure leaves files at 0.
			zipLength = restorefile.length();
			try {
				ZipFile zipFile = new ZipFile(new File(databasePath).getPath());
				files = zipFile.size();
				zipFile.close();
				Log.e("No of files:", "" + files);

			} catch (Exception e) {
			}

			// zipPath holds the extracted database file, which is opened or created as SQLite.
			db = SQLiteDatabase.openOrCreateDatabase(new File(zipPath).getPath(), null);

			mDb = Constants.openDatabase();

			// If either database is missing, databaseLockFlag makes onPostExecute show the
			// database error; closing a null handle throws and is ignored.
			if (db == null || mDb == null) {
				databaseLockFlag = 1;
				try {
					db.close();
					mDb.close();
				} catch (Exception e) {
				}
			} else {
				// These image counts are read and discarded.
				Cursor imageCur = db.rawQuery("select * from filesinfo where mimetype like 'ima%'", null);
				imageCur.getCount();
				imageCur.close();
				Cursor imageCur1 =
						db.rawQuery("select * from filesinfo1 where mimetype like 'ima%'", null);
				imageCur1.getCount();
				imageCur1.close();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

					// Usable external space must be strictly greater than the zip size; e.g. a 500
					// MB zip with 499 MB free sets hasSpace false.
					if (new File(Environment.getExternalStorageDirectory().getPath() + "/")
							.getUsableSpace() > zipLength) {

						hasSpace = true;
					} else {

						hasSpace = false;
					}
					totalSize = zipLength;
				} else {

					if (new File(Environment.getExternalStorageDirectory().getPath() + "/")
							.getUsableSpace() > zipLength) {

						hasSpace = true;
					} else {
						Constants.cleanUp();
						hasSpace = false;
					}
					totalSize = zipLength;
				}

				if (hasSpace) {

					hasSpace = true;
				} else {
					Constants.cleanUp();
					hasSpace = false;
				}
				// Entries are only processed when the app database file at Constants.dbPath exists
				// and there is space.
				if (new File(Constants.dbPath).exists() && hasSpace) {


					if (hasSpace) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								progressDialog.setMessage("\n" + getString(R.string.restore_process_progress));

								// The maximum is the zip's entry count, including the metadata
								// entries that also advance progress.
								progressDialog.setMax(files);
							}
						});

						try {

							FileInputStream fin = null;

							fin = new FileInputStream(databasePath);
							zin = new ZipInputStream(new BufferedInputStream(fin));
							ZipEntry ze = null;
							byte[] buffer = new byte[1024];

							while ((ze = zin.getNextEntry()) != null) {
								final String zipFile = ze.getName();

								Log.e("ZIP NAME:", zipFile);
								// The database, its journal and the nomedia marker are not
								// restored as files.
								if (zipFile.equals("QzXcE") || zipFile.equals("QzXcE-journal") || zipFile.equals("nomedia")) {

									runOnUiThread(new Runnable() {
										@Override
										public void run() {

											progressDialog.setMessage("\n" + "Restoring" + "\n" + zipFile);
											progressDialog.setProgress(progress++);

										}
									});

								} else {


									String rawFileName;
									try {
										// The name without its last extension is the key stored in
										// encryptname; a name with no dot makes lastIndexOf return
										// -1, so substring throws and the whole name is used.
										rawFileName = ze.getName().substring(0, ze.getName().lastIndexOf("."));
									} catch (Exception e) {
										rawFileName = ze.getName();
									}


									Log.e("ELSE:", rawFileName);
									// filesinfo is searched first; table records which one matched
									// so later queries and inserts use the same table.
									Cursor cur1 = db.rawQuery("select * from filesinfo where encryptname=?", new String[]{rawFileName});
									Log.e("Count:", "" + cur1.getCount());
									String table = "filesinfo";
									if (cur1.getCount() == 0) {
										cur1.close();

										table = "filesinfo1";
										cur1 = db.rawQuery("select * from filesinfo1 where encryptname=?", new String[]{rawFileName});
									}

									// No backup row: the entry still counts toward
									// missedFilesCount when the app database lacks it in both
									// tables.
									if (cur1.getCount() == 0) {
										Cursor check = mDb.rawQuery("select * from filesinfo where encryptname=?", new String[]{rawFileName});

										if (check.getCount() > 0) {

											check.close();
										} else {
											check.close();
											check = mDb.rawQuery("select * from filesinfo1 where encryptname=?", new String[]{rawFileName});

											if (check.getCount() > 0) {
												check.close();
											} else {
												check.close();

												missedFilesCount++;
											}
										}

										final String finalRawFileName = rawFileName;
										runOnUiThread(new Runnable() {
											@Override
											public void run() {

												progressDialog.setMessage("\n" + "Restoring" + "\n" + finalRawFileName);


											}
										});
										String fileExtension = (ze.getName().substring(ze.getName().lastIndexOf(".")));

										File file2 = resolveInFolder(Constants.appRootPath, rawFileName + fileExtension);

										// An existing file is kept and the entry data is left
										// unread; getNextEntry skips the remainder.
										if (!file2.exists()) {
											FileOutputStream fout = new FileOutputStream(file2);
											try {
												for (int c = zin.read(buffer); c != -1; c = zin.read(buffer)) {
													fout.write(buffer, 0, c);
												}
											} finally {
												fout.close();
											}
										}

										runOnUiThread(new Runnable() {
											@Override
											public void run() {

												progressDialog.setProgress(progress++);
											}
										});

										newFiles++;


									} else {

										// A renamed entry keeps its new name for later rows of the same entry
										String fileName = rawFileName;
										// Each backup row for this entry produces one copy and one
										// inserted row, named by the current fileName.
										while (cur1.moveToNext()) {

											// Columns used: 4 is the original path, 6 the MIME
											// type and 7 the folder group name.
											String originalPath1 = cur1.getString(4);
											String mimeType = cur1.getString(6);
											String folder = cur1.getString(7);

											if (mimeType.equals(null) || mimeType.equals("null")) {
												mimeType = "";
											}
											Log.e("Original path1:", "" + originalPath1);
											// The directory of the original path is kept, and only
											// the file name may change, in newPath.
											String parentPath = originalPath1.substring(0, originalPath1.lastIndexOf("/"));

											String fileExtension = (ze.getName().substring(ze.getName().lastIndexOf(".")));


											boolean skip = true;


											// count2 is how many rows in the app database's
											// matching table already use this name.
											Cursor cur2 = mDb.rawQuery("select * from " + table + " where encryptname=?", new String[]{fileName});
											int count2 = cur2.getCount();


											// In mode 1 an entry already present exactly once is
											// skipped; mode 0 never skips.
											if (count2 == 1 && mode != 0) {

												skip = true;
											} else {
												skip = false;

											}


											if (skip == false) {


												final String finalRawFileName = fileName;
												runOnUiThread(new Runnable() {
													@Override
													public void run() {

														progressDialog.setMessage("\n" + "Restoring" + "\n" + finalRawFileName);


													}
												});
												// Finds a free name by prefixing a counter: when
												// "123-456_x" exists, "(1)123-456_x" is tried, then
												// "(2)123-456_x", until no row uses it. Everything
												// up to the last ")" is dropped before each new
												// prefix, so an earlier "(1)" is replaced instead of
												// stacked.
												if (count2 >= 1) {

													int k = 1;
													while (count2 >= 1) {


														try {
															fileName = fileName.substring(fileName.lastIndexOf(")") + 1);
														} catch (Exception e) {
														}
														Log.e("Temp", "" + fileName);
														fileName = "(" + k + ")" + fileName;
														Log.e("Looping:", "" + fileName);


														Cursor renamed = mDb.rawQuery("select * from " + table + " where encryptname=?", new String[]{fileName});
														count2 = renamed.getCount();
														renamed.close();
														k++;
													}
												}

												cur2.close();


												String newPath = parentPath + "/" + fileName + fileExtension;

												Log.e("Original path2:", "" + newPath);

												File file = resolveInFolder(Constants.appRootPath, fileName + fileExtension);


												// Writes the remaining bytes of the current zip
												// entry in 1024-byte chunks; the table that matched
												// decides which counter goes up.
												FileOutputStream fout = new FileOutputStream(file);
												try {
													for (int c = zin.read(buffer); c != -1; c = zin.read(buffer)) {
														fout.write(buffer, 0, c);
													}

												} finally {
													fout.close();
													if (table.equals("filesinfo")) {
														primaryCount++;
													} else {
														secondaryCount++;
													}
												}


												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
													// From API 23, 20000 or fewer free internal bytes
													// ends work on this entry's rows before their
													// insert.
													if (Restore_Backup.this.getFilesDir().getUsableSpace() <= 20000) {
														break;

													}

													// Generate a thumbnail for encrypted images that have none yet
													try {
														// Thumbnails are made only for images whose base
														// name ends with Constants.encryptedSuffix and whose
														// thumbnail under the files dir does not exist yet.
														if (file.getName().substring(0, file.getName().lastIndexOf(".")).endsWith(Constants.encryptedSuffix)) {


															if (mimeType.startsWith("ima")) {


																File thumbName = new File(getFilesDir() + "/" + Constants.encryptDirPrefix + file.getName());
																if (!thumbName.exists()) {

																	FileInputStream fileInputStream = new FileInputStream(file);

																	FileInputStream fileInputStream1 = new FileInputStream(file);



																	ByteArrayOutputStream bos = new ByteArrayOutputStream();
																	byte[] buf = new byte[1024];
																	for (int readNum; (readNum = fileInputStream1.read(buf)) != -1; ) {
																		bos.write(buf, 0, readNum);
																	}

																	fileInputStream1.close();
																	fileInputStream.close();
																	byte[] bytes = bos.toByteArray();

																	// When the file starts with encryptHeader, the
																	// header bytes are dropped before saving the
																	// thumbnail; e.g. a 1,000-byte file with a 10-byte
																	// header passes 990 bytes.
																	boolean isEncrypted = new Constants().hasPrefixAt(bytes, 0, encryptHeader);


																	if (isEncrypted == true) {
																		Log.e("Isencrypted", "" + isEncrypted);
																		byte[] data = bytes;
																		int headerLen = encryptHeader.length;
																		byte[] copy = Arrays.copyOfRange(data, headerLen, headerLen + (data.length - headerLen));

																		byte[] palBufer = copy;

																		fileInputStream.close();


																		Constants.saveThumbnail(getApplicationContext(), palBufer, file.getName());



																	}

																}
															}
														}
													} catch (Exception e) {
														e.printStackTrace();
														Log.e("Exception-->", "" + e.toString());
													}
												}


												// Copies backup columns 1, 3, 5, 6, 8, 12 and 13,
												// and sets the new name, newPath, folder, two
												// current timestamps and '0' in the eleventh column;
												// String.valueOf turns a null column into the text
												// "null".
												mDb.execSQL("INSERT INTO " + table + " VALUES(null,?,?,?,?,?,?,?,?,?,'0',?,?,?)",
														new Object[]{String.valueOf(cur1.getString(1)), fileName, String.valueOf(cur1.getString(3)),
																newPath, String.valueOf(cur1.getString(5)), String.valueOf(cur1.getString(6)), String.valueOf(folder), String.valueOf(cur1.getString(8)),
																"" + System.currentTimeMillis(), "" + System.currentTimeMillis(), String.valueOf(cur1.getString(12)), String.valueOf(cur1.getString(13))});


												// Rows from filesinfo1 belong to the folders table
												// whose name has "1" appended.
												String folderTable;

												if (table.equals("filesinfo")) {
													folderTable = Constants.getFoldersTableName();

												} else {


													folderTable = Constants.getFoldersTableName() + "1";
												}

												Cursor cur = mDb.rawQuery("select * from " + folderTable + " where foldername=?  ", new String[]{String.valueOf(folder)});


												// A missing folder row is created with an 8-digit id
												// drawn from the digits 1 to 9 and a position equal
												// to the current row count, e.g. "3" when three rows
												// exist.
												if (cur.getCount() == 0) {

													// check folder name and fileCount and insert


													Random generator = new Random();

													char[] numbers = "123456789".toCharArray();


													StringBuilder sb = new StringBuilder();

													for (int k = 0; k < 8; k++) {
														char c = numbers[generator.nextInt(numbers.length)];
														sb.append(c);
													}


													Cursor cur3 = mDb.rawQuery("select * from " + folderTable, null);


													int g = cur3.getCount();

													mDb.execSQL("INSERT INTO " + folderTable + " VALUES(?,?, 'empty','empty','empty','0','none','0','empty','1',?,'MAIN',0 )",
															new Object[]{String.valueOf(folder), sb.toString(), "" + g});

													Cursor groupCur = mDb.rawQuery("select * from " + table + " where foldergroup=? and recycle='0' ", new String[]{String.valueOf(folder)});
													ContentValues values = new ContentValues();

													Cursor c = db.rawQuery("select * from " + folderTable + " where foldername=?   ", new String[]{String.valueOf(folder)});

													if (c.moveToNext()) {

														c.getString(2);
														c.getString(6);

													}

													c.close();
													// In both branches the folder's file count is
													// recounted from its non-recycled rows and its
													// thumbnail is reset to "empty".
													values.put(Constants.fileCountColumn, "" + groupCur.getCount());
													values.put(Constants.thumbnailPathColumn, "empty");
													values.put(Constants.thumbnailTypeColumn, "empty");

													values.put(Constants.recycleColumn, "0");
													groupCur.close();
													cur3.close();
													mDb.update(folderTable, values, Constants.folderNameColumn + " = ?", new String[]{String.valueOf(folder)});

													values.clear();

												} else {


													Cursor groupCur = mDb.rawQuery("select * from " + table + " where foldergroup=? and recycle='0' ", new String[]{String.valueOf(folder)});
													ContentValues values = new ContentValues();


													Cursor c = db.rawQuery("select * from " + folderTable + " where foldername=?   ", new String[]{String.valueOf(folder)});

													if (c.moveToNext()) {

														c.getString(2);
														c.getString(6);

													}

													c.close();
													values.put(Constants.fileCountColumn, "" + groupCur.getCount());
													values.put(Constants.thumbnailPathColumn, "empty");
													values.put(Constants.thumbnailTypeColumn, "empty");
													values.put(Constants.recycleColumn, "0");
													groupCur.close();
													mDb.update(folderTable, values, Constants.folderNameColumn + " = ?", new String[]{String.valueOf(folder)});

													values.clear();

												}


												cur.close();

												runOnUiThread(new Runnable() {
													@Override
													public void run() {

														progressDialog.setProgress(progress++);
													}
												});


											} else {


												// A skipped row only updates the message and
												// progress.
												cur2.close();
												final String finalFileName = fileName;
												runOnUiThread(new Runnable() {
													@Override
													public void run() {

														progressDialog.setMessage("\n" + "Restoring" + "\n" + finalFileName);

														progressDialog.setProgress(progress++);
													}
												});
											}

										}
									}

									cur1.close();
								}

							}
							zin.close();

						} catch (Exception e) {

							Log.e("Exception", "" + e.toString());

						} finally {
							if (zin != null) {
								try {
									zin.close();
								} catch (IOException e) {
								}
							}
						}
						db.close();
						mDb.close();

					} else {
						try {
							db.close();
							mDb.close();
						} catch (Exception e) {
						}
					}


				}
			}

			return null;
		}


		/**
		 * path is the zip and databasePath the extracted database, stored crosswise into
		 * databasePath and zipPath as doInBackground expects.
		 */
		public restoringbackup(String path, String databasePath, int mode) {

			this.zipPath = databasePath;
			this.databasePath = path;
			Log.e("Zip LenGTH:", "" + new File(path).length());
			this.mode = mode;
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// processisgoing stays true until onPostExecute resets it.
			new BrowserApp();
			BrowserApp.processisgoing = true;

			progressDialog = new ProgressDialog(Restore_Backup.this);
			progressDialog.setTitle(getString(R.string.restoreBackup));
			progressDialog.setMessage("\n" + getString(R.string.preparing));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			progressDialog.setMessage(progressMessage);
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);


			if (databaseLockFlag == 1) {
				BrowserApp.processisgoing = false;
				try {
					Constants.cleanUp();
					Toast.makeText(Restore_Backup.this, "Database error, please restart app and try again", Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				} catch (Exception e) {

				}

			} else {
				Constants.cleanUp();
				new BrowserApp();
				BrowserApp.processisgoing = false;
				if (hasSpace == false) {
					Toast.makeText(Restore_Backup.this, getString(R.string.size_error), Toast.LENGTH_SHORT).show();

					try {
						progressDialog.dismiss();

					} catch (Exception e) {
					}
				} else {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {

					}
					try {

						Constants.cleanUp();

						AlertDialog.Builder builder = new AlertDialog.Builder(Restore_Backup.this);
						final TextView Rtitle = new TextView(getApplicationContext());
						Rtitle.setTextSize(20);
						Rtitle.setText(getString(R.string.alert));
						Rtitle.setPadding(40, 20, 40, 20);
						Rtitle.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
						Rtitle.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
						builder.setCustomTitle(Rtitle);

						String msgSpan = "";
						if (secondaryCount > 0) {
							msgSpan = "<br>" + getString(R.string.protectedFiles) + ": " + secondaryCount;
						}

						String nfSpan = "";
						if (newFiles > 0) {
							nfSpan = "<br>" + getString(R.string.notExisting) + ": " + newFiles;
						}

						String message = "";

						// Both modes build the same summary text.
						if (mode == 0) {
							message = getString(R.string.restoreCount) + ": " + primaryCount + msgSpan + "<br>" + nfSpan + "<br>";
						} else {
							message = getString(R.string.restoreCount) + ": " + primaryCount + msgSpan + "<br>" + nfSpan + "<br>";
						}


						// Entries found in neither database add a note and a View button that
						// opens recover.
						if (missedFilesCount > 0) {

							message += "<br><br>" + getString(R.string.fileRecycle);

						}


						builder.setMessage(Constants.fromHtmlText(message));

						if (missedFilesCount > 0) {

							builder.setNegativeButton(getString(R.string.view), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									dialog.dismiss();

									Intent intent = new Intent(Restore_Backup.this.getApplicationContext(), recover.class);
									startActivity(intent);


								}
							});
						}
						// OK closes this screen and Browsing.instance (which must be set), asks
						// the media scanner to rescan external storage and opens Gallery over a
						// cleared stack.
						builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {


								finish();
								Browsing.instance.finish();


								Restore_Backup.this.sendBroadcast(
										new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
												Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
								Intent intent = new Intent(Restore_Backup.this.getApplicationContext(), Gallery.class);

								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

								startActivity(intent);
							}
						});


						AlertDialog dialog = builder.create();

						dialog.show();
						dialog.setCancelable(false);


					} catch (Exception e) {
						Constants.cleanUp();
						Toast.makeText(Restore_Backup.this, getString(R.string.restoredMaxCount), Toast.LENGTH_LONG).show();
					}
				}

			}
		}
	}






	/**
	 * Moves every path in pendingFilePaths into the app's storage directory under a generated name
	 * and inserts one files-table row for each. Each file's folder row is then refreshed, and
	 * paths whose originals stay behind are reported. Its fields are built on the caller's thread,
	 * so the database is opened when the task is constructed.
	 */
	public class lockinitiated extends AsyncTask<Void, Integer, Void> {
		File directory = new File(Constants.appRootPath);
		File file2;
		File file1;
		StringBuilder sb;
		SQLiteDatabase db = Constants.openDatabaseOrRedirect(Restore_Backup.this, getApplicationContext());
		LayoutInflater factory;
		View mView;
		int errorCount = 0;
		/**
		 * Paths whose originals could not be removed or whose move failed, listed in the error
		 * dialog.
		 */
		ArrayList<String> unEncryptedPaths = new ArrayList<String>();
		/**
		 * Rows inserted, shown in the completion dialog; it shadows the activity field of the same
		 * name.
		 */
		int fileCount = 0;
		int totalFiles;
		String folderName = "";


		@Override
		protected Void doInBackground(Void... params) {


			lockDialog.setMax(totalFiles);
			((ProgressBar) mView.findViewById(R.id.pb1)).setMax(totalFiles);

			while (encryptIndex < totalFiles) {

				file1 = new File(pendingFilePaths.get(encryptIndex).toString());

				String extStr1 = null;
				try {
					// The path is URL-encoded before MimeTypes reads its extension; an encoding
					// failure leaves extStr1 null.
					extStr1 = MimeTypes.getExtensionFromUrl(URLEncoder.encode(file1.getPath(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}


				if (file1.length() != 0) {

					// Seconds since the epoch plus 8 random digits from 1 to 9 form the stored
					// name "newfile-sb".
					String newfile = String.valueOf(new Date().getTime() / 1000);

					Log.e("FilePath", file1.getPath() + " " + file1.getName());


					char[] chars = "123456789".toCharArray();
					sb = new StringBuilder();
					Random random = new Random();
					for (int i = 0; i < 8; i++) {
						char c = chars[random.nextInt(chars.length)];
						sb.append(c);
					}


					String ex2 = getExtensionCode(".jpg", extStr1 != null ? extStr1 : "");

					String ext1;
					// The extension plus "G" is Base64-encoded and appended after "_"; e.g. "jpg"
					// becomes "jpgG", encoded as "anBnRw==", giving something like
					// "48213579_anBnRw==". DEFAULT Base64 ends with a newline, hence trim().
					if (extStr1 != null) {
						ext1 = extStr1 + "G";
					} else {
						extStr1 = "";
						ext1 = "G";
					}

					Log.e("Ex1:", "" + ext1);
					String encryptedext = Base64.encodeToString(ext1.getBytes(), 0).trim();

					sb.append("_" + encryptedext);

					String mimeType = "null";

					try {


						// A known extension gives its MIME type through MimeTypeMap; with no
						// extension, Tika detects the type from content and the extension and ex2
						// are derived from that type.
						if (!extStr1.equals("")) {
							mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extStr1.toLowerCase());


						} else {

							Tika tika = new Tika();
							boolean detected = true;
							try {
								mimeType = tika.detect(file1);
							} catch (IOException e) {
								e.printStackTrace();
								detected = false;
							}
							if (detected) {
								extStr1 = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
								ex2 = getExtensionCode(ex2, extStr1);
							}
							Log.e("TIKA WORKED", mimeType);
						}
					} catch (Exception e) {
						// a failed type detection keeps the values found so far
					}

					try {

						// Images that are not gif, are below Constants.maxEncryptFileSize and fit
						// the RAM check get Constants.encryptRootPath appended to the generated
						// name; a matching test after the move runs encryptFile.
						if (mimeType != null && !mimeType.equals(null) && !mimeType.equals("null") && mimeType.startsWith("ima") && !ex2.equals(".lg") && file1.length() < Constants.maxEncryptFileSize &&
								Constants.hasEnoughRam(getApplicationContext())) {

							sb.append(Constants.encryptRootPath);
						}
						MimeTypes m = new MimeTypes();
						file2 = new File(Constants.getStorageDirPath() + "/" + newfile + "-" + sb +  m.getTempExtension(file1));

						file2.createNewFile();
						// Unwritable originals are copied; the original is deleted through
						// deleteSdFile only when the "SD" preference "permission" is true,
						// otherwise its path is reported.
						if (!file1.canWrite()) {
							Log.e("File access", "" + file1.canWrite());

							FileUtils.copyFile(file1, file2);
							SharedPreferences prefs = getSharedPreferences("SD", 0);
							boolean restoredPreviously = prefs.getBoolean("permission", false);
							if (!restoredPreviously) {

								unEncryptedPaths.add(file1.getPath());

							} else {
								Constants.deleteSdFile(getApplicationContext(), file1.getPath());
							}
						} else {
							Log.e("File access", "" + file1.canWrite());
							// The empty placeholder is removed so moveFile can create the
							// destination; if the move fails, the copy fallback follows the same
							// preference rule.
							file2.delete();

							try {
								FileUtils.moveFile(file1, file2);

							} catch (Exception e) {

								Log.e("Second Exception", "" + file1.canWrite());
								file2.createNewFile();
								FileUtils.copyFile(file1, file2);

								SharedPreferences prefs = getSharedPreferences("SD", 0);
								boolean restoredPreviously = prefs.getBoolean("permission", false);
								if (!restoredPreviously) {

									unEncryptedPaths.add(file1.getPath());

								} else {
									Constants.deleteSdFile(getApplicationContext(), file1.getPath());
								}
							}

						}

						// Both paths are rescanned so the media index drops the original and picks
						// up the moved file.
						sendBroadcast(
								new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										Uri.fromFile(file1)));
						sendBroadcast(
								new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										Uri.fromFile(file2)));


						Log.e("Destiantion", file2.getPath());
						// Row values: original name, stored name, original path, new path,
						// extension, MIME type, folderName, size and two timestamps, with fixed
						// '0', '0' and '1' flags.
						db.execSQL("INSERT INTO " + Constants.getFilesTableName() + " VALUES(null,?,?,?,?,?,?,?,?,?,'0',?,'0','1')",
								new Object[]{file1.getName(), newfile + "-" + sb, file1.getPath(), file2.getPath(), String.valueOf(extStr1),
										String.valueOf(mimeType), folderName, String.valueOf(file2.length()),
										"" + System.currentTimeMillis(), "" + System.currentTimeMillis()});

						fileCount++;


						if (mimeType != null && !mimeType.equals(null) && !mimeType.equals("null") &&
								mimeType.startsWith("ima") && !ex2.equals(".lg") && file2.length() < Constants.maxEncryptFileSize &&
								Constants.hasEnoughRam(getApplicationContext())) {

							Constants c = new Constants();

							c.encryptFile(getApplicationContext(), file2);
						}
						Cursor cur = db.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=? and options='1'", new String[]{folderName});
						ContentValues values = new ContentValues();

						if (cur.getCount() == 1) {
							values.put(Constants.thumbnailPathColumn, file2.getPath());
							values.put(Constants.thumbnailTypeColumn, "" + mimeType);
							values.put(Constants.recycleColumn, "0");
						}

						cur.close();
						// The folder's stored count is recounted from the non-recycled rows of its
						// group. The thumbnail changes only when the folder
						// row has options='1'.
						Cursor groupCur = db.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0' ", new String[]{folderName});
						values.put(Constants.fileCountColumn, "" + groupCur.getCount());
						groupCur.close();
						db.update(Constants.getFoldersTableName(), values, Constants.folderNameColumn + " = ?", new String[]{folderName});


					} catch (Exception e) {

						Log.e("Error", "" + e.getMessage());
						if (!unEncryptedPaths.contains(file1.getPath())) {
							unEncryptedPaths.add(file1.getPath());
						}
					}
				}

				// The index advances even for zero-length or failed files, so the loop always ends
				// at totalFiles.
				encryptIndex++;
				publishProgress(encryptIndex);




				try {
					// Each file adds 100 ms, e.g. 200 files add at least 20 seconds.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			return null;
		}

		/**
		 * Ensures the app root folder exists and that the folders table has a row named after the
		 * current folder. A new row gets a random 8-digit id and a position equal to the existing
		 * row count, e.g. "5" when five rows exist. folderName is the current folder's name either
		 * way.
		 */
		public lockinitiated(int totalfiles) {

			totalFiles = totalfiles;

			if (!directory.exists()) {

				directory.mkdirs();
			}

			char[] chars = "123456789".toCharArray();

			sb = new StringBuilder();
			Random random = new Random();
			for (int i = 0; i < 8; i++) {
				char c = chars[random.nextInt(chars.length)];
				sb.append(c);
			}

			Cursor cur1 = db.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?   ", new String[]{new File(lastLoadedPath).getName()});


			if (cur1.getCount() == 0) {

				folderName = new File(lastLoadedPath).getName();
				Cursor cur11 = db.rawQuery("select * from " + Constants.getFoldersTableName(), null);


				int e = cur11.getCount();


				db.execSQL("INSERT INTO " + Constants.getFoldersTableName() + " VALUES(?,?, 'empty','empty','empty','0','none','0','empty','1',?,'MAIN','0'  )",
						new Object[]{folderName, sb.toString(), "" + e});


				cur11.close();
			} else {

				folderName = new File(lastLoadedPath).getName();
			}


			cur1.close();


		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			lockDialog = new ProgressDialog(Restore_Backup.this);
			lockDialog.setCancelable(false);

			TextView title = new TextView(Restore_Backup.this);
			title.setText(R.string.progressDialogText);
			title.setTextSize(20);
			title.setPadding(30, 30, 30, 30);
			title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));

			title.setTextColor(getResources().getColor(R.color.white));

			lockDialog.setCustomTitle(title);
			lockDialog.setMessage(getString(R.string.dialog_msg_excel));

			lockDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			lockDialog.setIcon(R.drawable.progress);


			lockDialog.show();


			factory = getLayoutInflater();

			mView = factory.inflate(R.layout.genericbackgroundservice_2, null);
			TextView filetxt;
			filetxt = (TextView) mView.findViewById(R.id.t1);
			filetxt.setText(getString(R.string.EncryptingTitle));


			// The custom layout replaces the dialog's standard content, so progress is shown
			// through mView's bar and text views.
			lockDialog.setContentView(mView);


			Toolbar myToolbar = (Toolbar) mView.findViewById(R.id.toolbar);

			myToolbar.setTitle(getString(R.string.protect));

			myToolbar.setTitleTextColor(Color.parseColor("#ffffff"));


			myToolbar.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));

			new BrowserApp();
			BrowserApp.processisgoing = true;


		}


		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			ProgressBar pro = (ProgressBar) mView.findViewById(R.id.pb1);
			pro.setProgress(encryptIndex);

			TextView fname = (TextView) mView.findViewById(R.id.t1);
			fname.setText(file1.getName());

			fname = (TextView) mView.findViewById(R.id.t2);
			fname.setText((Math.round((Double.valueOf((double) (encryptIndex) / (double) pro.getMax() * 100))) + "%"));
			fname = (TextView) mView.findViewById(R.id.t3);

			fname.setText((encryptIndex) + "/" + pro.getMax());

		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			lockDialog.setMessage(getString(R.string.processing));
			new BrowserApp();
			BrowserApp.processisgoing = false;

			try {
				if (lockDialog.isShowing()) {
					lockDialog.dismiss();

				}
			} catch (Exception e) {
			}


			if (unEncryptedPaths.size() > 0) {

				AlertDialog.Builder builder = new AlertDialog.Builder(Restore_Backup.this);
				LayoutInflater factory = getLayoutInflater();
				View mView1 = factory.inflate(R.layout.error_dialog_alert, null);
				builder.setView(mView1);
				builder.setCancelable(true);
				final TextView msg = (TextView) mView1.findViewById(R.id.myMsg);
				final TextView dat = (TextView) mView1.findViewById(R.id.errorDetails);
				final Button b1 = (Button) mView1.findViewById(R.id.button2);
				dat.setVisibility(View.GONE);
				// The button toggles the detailed path list, which starts hidden.
				b1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dat.getVisibility() == View.GONE) {
							dat.setVisibility(View.VISIBLE);
						} else {
							dat.setVisibility(View.GONE);

						}
					}
				});

				TextView title = new TextView(Restore_Backup.this);

				title.setText(getString(R.string.error_encryption));
				title.setTextSize(20);
				title.setPadding(30, 30, 30, 30);
				title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));

				title.setTextColor(getResources().getColor(R.color.white));

				builder.setCustomTitle(title);
				String x = getString(R.string.error_message_encryption) + "<br/>"
						+ "<font color=#FF0000><strong>" + getString(R.string.error_encryption_second_line) + ".<br/></strong></font>";
				String dataLeft = "";
				int c = 0;
				while (c < unEncryptedPaths.size()) {
					// Numbers the list from 1, e.g. "1. /path/a<br/>2. /path/b<br/>", since c + 1
					// is added before the string is joined.
					dataLeft += c + 1 + ". " + unEncryptedPaths.get(c) + "<br/>";
					c = c + 1;
				}

				msg.setText(Constants.fromHtmlText(x));


				dat.setText(Constants.fromHtmlText(dataLeft));
				builder.setCancelable(false);

				// Buttons are created with null listeners and given real click handlers through
				// getButton after show(), which returns null before the dialog is shown; these
				// handlers decide themselves when to dismiss.
				builder.setPositiveButton(getString(R.string.continue_anyway), null);
				builder.setNegativeButton(getString(R.string.permission), null);

				builder.setNeutralButton(getString(R.string.grant_sd_access), null);


				final AlertDialog dialog1 = builder.create();
				dialog1.show();


				int currentColor = ThemeActivity.getThemeColor(Restore_Backup.this);

				dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(currentColor);

				// This button closes this screen and Browsing, rescans storage and opens the help
				// page under Constants.serverUrl.
				dialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						dialog1.dismiss();

						db.close();

						finish();
						Browsing.instance.finish();
						Restore_Backup.this.sendBroadcast(
								new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
						String url = Constants.serverUrl + "help/";
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						startActivity(i);
					}
				});

				dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						dialog1.dismiss();

						db.close();

						showScanCompleteDialog(fileCount, folderName);
					}
				});

				// This button opens the folder's gallery and then the Wizard screen on top of it.
				dialog1.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						dialog1.dismiss();

						db.close();

						new BrowserApp();
						BrowserApp.processisgoing = false;
						Restore_Backup.this.sendBroadcast(
								new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
						Intent intent = new Intent(getApplicationContext(), SubGallery_new.class);
						intent.putExtra("title", folderName);

						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						Browsing.instance.finish();

						startActivity(new Intent(Restore_Backup.this.getApplicationContext(), Wizard.class));
					}
				});
			} else {

				db.close();

				showScanCompleteDialog(fileCount, folderName);
			}
		}
	}
}

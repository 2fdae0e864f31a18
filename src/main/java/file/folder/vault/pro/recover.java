/*
 * Scans a vault storage directory for encrypted files that have no row in the app database, shows
 * them in a grid, and on request registers them under a folder named "Recovered Files". The three
 * find handlers set externalStorageMode, copyToPrivate and sdCardPath, and these flags choose both
 * the directory that checkingmissedfiles lists and the target path and insert form that
 * restoringfiles uses. checkingmissedfiles fills four parallel lists so that index x in each
 * refers to the same file, and restoringfiles reads them by that index, so a scan must finish
 * before a restore. An accelerometer listener, switched on through the "PANIC" preferences, sends
 * the user to the home screen on a shake or when the phone is turned face down.
 */
package file.folder.vault.pro;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.Values.PathUtil;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;
import file.folder.vault.pro.util.recoveradapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.apache.tika.Tika;

public class recover extends AppCompatActivity implements SensorEventListener {
	Toolbar toolbar;
	RecyclerView recyclerView;
	/**
	 * Grid column width in dp. The number of columns is the screen width in dp divided by this
	 * value, truncated.
	 */
	int columnWidth = 115;
	Button findButton, findSdButton, sdCardButton, restoreButton;
	TextView statusText, emptyText;
	InputStream encryptedStream = null;
	/**
	 * Contents of the bundled drawable resource "enc", read in onCreate. Scanned image files whose
	 * start matches these bytes have them stripped before a decrypted copy is saved. If the read
	 * fails this stays null.
	 */
	byte[] headerBytes;
	/**
	 * Parallel lists filled by checkingmissedfiles and read by restoringfiles. Each file adds one
	 * entry to every list at the same index, so the lists must always be added to together.
	 */
	ArrayList<String> filePaths = new ArrayList<>(), mimeTypes = new ArrayList<>(), extensions = new ArrayList<>(), rawExtensions = new ArrayList<>();
	HashMap<String, String> fileNameMap = new HashMap<>();
	/**
	 * Used only when externalStorageMode is true. It makes the scan read the app's private files
	 * directory, and makes the restore move each file to the external vault directory before
	 * inserting its row.
	 */
	boolean copyToPrivate;
	private ProgressDialog progressDialog;
	/**
	 * Preferences read from the "PANIC" file. "status" gates sensor registration and
	 * unregistration, while "shake" and "flip" gate each trigger. It must be assigned before
	 * registerSensors runs, which onCreate does.
	 */
	SharedPreferences panicPrefs = null;//////////Panic Mode start/////////
	private boolean sensorsRegistered;
	private SensorManager sensorManager;
	private Sensor accelerometer;
	/**
	 * Shake-detection state: the last two acceleration magnitudes and a running, decaying sum of
	 * their differences.
	 */
	private float shakeLevel, lastAcceleration, previousAcceleration;
	//////////Panic Mode stop/////////
	private ArrayList<String> failedFiles = new ArrayList<String>();
	/**
	 * When externalStorageMode is false, the scan and the restore use sdCardPath. sdCardAvailable
	 * records whether findnow found a usable SD path.
	 */
	boolean externalStorageMode = false, sdCardAvailable = false;
	String sdCardPath = "";

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)//--Status bar color
	public void applyStatusBarColor() {
		int color = ThemeActivity.getThemeColor(this);
		if (Utils.isLollipop()) {
			getWindow().setStatusBarColor(color);
		} else if (Utils.isKitKat()) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(color);
			tintManager.setStatusBarTintEnabled(true);
		}
	}

	/**
	 * Scans the private files directory. The restore later moves each listed file out to the
	 * external vault directory.
	 */
	public void findnow2(View v) {
		externalStorageMode = true;
		copyToPrivate = true;
		new checkingmissedfiles().execute();
	}

	/**
	 * SD card mode needs API 23 or later and a true "permission" flag in the "SD" preferences;
	 * without the flag the Wizard activity is opened instead. Only the first path returned by
	 * PathUtil is used, and the scan starts only if that path exists and is non-null.
	 */
	public void findnow(View v) {
		if (Build.VERSION.SDK_INT >= 23) {
			if (getSharedPreferences("SD", 0).getBoolean("permission", false)) {
				String[] sdCardPaths = PathUtil.getSdCardPaths(this);
				if (sdCardPaths.length == 0) {
					sdCardAvailable = false;
					sdCardPath = "";
				} else {
					sdCardAvailable = true;
					sdCardPath = sdCardPaths[0];
					// The array can hold a null entry, which is treated the same as having no SD
					// card.
					if (sdCardPath == null) {
						sdCardPath = "";
						sdCardAvailable = false;
					}
					Log.e("SD CARD path:", "" + sdCardPath);
				}
				if (sdCardAvailable) {
					externalStorageMode = false;
					copyToPrivate = false;
					new checkingmissedfiles().execute();
				} else {
					Toast.makeText(recover.this, getString(R.string.sdcardissue), Toast.LENGTH_SHORT).show();
				}
			} else {
				Intent wizardIntent = new Intent(this, Wizard.class);
				startActivity(wizardIntent);
			}
		} else {
			Toast.makeText(recover.this, "Not supportd on this device!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Scans the external storage vault directory in place, so the files stay where they are during
	 * restore.
	 */
	public void findnow1(View v) {
		externalStorageMode = true;
		copyToPrivate = false;
		new checkingmissedfiles().execute();
	}

	public void forceCrash(View view) {
		throw new RuntimeException("This is a crash");
	}

	public void registerSensors() {
		// Registration happens only when the panic "status" is "on".
		if (panicPrefs.getString("status", "").equals("on")) {
			// The flag stops onCreate and the later onResume from registering twice. It is reset
			// only in onDestroy.
			if (!sensorsRegistered) {
				sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
				accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI, new Handler());
				sensorsRegistered = true;
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerSensors();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme and the stored language ("La", default "en") are applied before super.onCreate
		// so that they affect the views inflated afterwards.
		setTheme(R.style.MyMaterialTheme_Base_SelectedRed);
		SharedPreferences prefs = getSharedPreferences("MODE", MODE_PRIVATE);
		String lannew = prefs.getString("La", "en");
		Constants.setLanguage(getApplicationContext(), lannew);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recover);
		try {
			// The header is read in full using available() as its size. On any exception the stack
			// trace is printed and headerBytes keeps its earlier value.
			Uri path = Uri.parse("android.resource://file.folder.vault.pro/drawable/enc");
			encryptedStream = getContentResolver().openInputStream(path);
			headerBytes = new byte[encryptedStream.available()];
			encryptedStream.read(headerBytes, 0, headerBytes.length);
			encryptedStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("document oncreate");
		if (Utils.isLollipop()) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		} else if (Utils.isKitKat()) {
			setTheme(R.style.Theme_KitKat_Main);
		}
		applyStatusBarColor();
		panicPrefs = getApplicationContext().getSharedPreferences("PANIC", 0);
		registerSensors();
		statusText = (TextView) findViewById(R.id.statusText);
		emptyText = (TextView) findViewById(R.id.emptyText);
		findButton = (Button) findViewById(R.id.findnow);
		findSdButton = (Button) findViewById(R.id.findnow2);
		sdCardButton = (Button) findViewById(R.id.findnow1);
		// The button bound to id findnow1 is shown only on API 23 and later.
		if (Build.VERSION.SDK_INT >= 23) {
			sdCardButton.setVisibility(View.VISIBLE);
		} else {
			sdCardButton.setVisibility(View.GONE);
		}
		restoreButton = (Button) findViewById(R.id.restorefiles);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(ThemeActivity.getThemeColor(this));
		findButton.setBackgroundColor(ThemeActivity.getThemeColor(this));
		findSdButton.setBackgroundColor(ThemeActivity.getThemeColor(this));
		sdCardButton.setBackgroundColor(ThemeActivity.getThemeColor(this));
		restoreButton.setBackgroundColor(ThemeActivity.getThemeColor(this));
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		toolbar.setTitle(getString(R.string.recoverandroid));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		int sw = displaymetrics.widthPixels;
		int sh = displaymetrics.heightPixels;
		float density = displaymetrics.density;

		float dpHeight = sh / density;
		float dpWidth = sw / density;

		float spWidht = (float) Math.min(dpHeight, dpWidth);
		// Every branch gives 115, so screen size does not change the column width.
		if (spWidht > 720f) {

			columnWidth = 115;

		} else if (spWidht > 600f) {

			columnWidth = 115;
		} else {
			columnWidth = 115;
		}

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		Resources resources = getApplicationContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float screenWidth = metrics.widthPixels / metrics.density;
		// Example: a 411 dp wide screen gives 411 / 115 = 3.57, which truncates to 3 columns.
		int noOfColumns = (int) (screenWidth / columnWidth);
		GridLayoutManager manager = new GridLayoutManager(this, noOfColumns);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(manager);
		// The grid stays hidden until a scan finishes. checkingmissedfiles.onPostExecute shows it.
		recyclerView.setVisibility(View.GONE);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e("Configuration Changed", "true");
		DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
		float dp = metrics.widthPixels / metrics.density;
		int clmWidth = columnWidth;
		DisplayMetrics metrics2 = getApplicationContext().getResources().getDisplayMetrics();
		float screenWidth = metrics2.widthPixels / metrics2.density;

		int noOfColumns = (int) (screenWidth / columnWidth);
		GridLayoutManager manager = new GridLayoutManager(this, noOfColumns);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(manager);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float z = event.values[2];
		Log.e("VALUES", "sensing.....");
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			if (panicPrefs.getString("shake", "").equals("on")) {
				float x = event.values[0];
				float y = event.values[1];
				float z1 = event.values[2];
				previousAcceleration = lastAcceleration;
				// Magnitude of the acceleration vector. At rest this is about 9.8 because gravity
				// is included.
				lastAcceleration = (float) Math.sqrt((double) (x * x + y * y + z1 * z1));
				float delta = lastAcceleration - previousAcceleration;
				// Each reading keeps 90% of the old level and adds the change in magnitude. The
				// first reading at rest gives 0 × 0.9 + 9.8 = 9.8, which is not above 10. The next
				// reading at rest gives 8.82, and the level then keeps decaying, so holding the
				// phone still never triggers. A sudden jump from 9.8 to 22 adds 12.2 and triggers.
				shakeLevel = shakeLevel * 0.9f + delta;
				if (shakeLevel > 10.0f) {
					((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100);
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
			if (panicPrefs.getString("flip", "").equals("on")) {
				Log.e("Z Value", "" + ((int) z));
				// The value is rounded to the nearest integer, so this matches when
				// -10.5 <= z < -9.5. A reading of -9.8 rounds to -10 and triggers.
				if (Math.round(event.values[2]) == -10) {
					((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100);
					Intent intent2 = new Intent(Intent.ACTION_MAIN);
					intent2.addCategory(Intent.CATEGORY_HOME);
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent2);
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Shows a dialog that cannot be cancelled. Its only button finishes the activity. The scan
	 * calls this when free space runs out.
	 */
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		TextView tv = new TextView(recover.this);
		tv.setTextSize(20);
		tv.setText(getString(R.string.storageissue));
		tv.setPadding(40, 20, 40, 20);
		tv.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
		tv.setTextColor(this.getResources().getColor(R.color.white));
		builder.setCustomTitle(tv);
		builder.setMessage(getString(R.string.cantback));
		builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				return;
			}
		});
		builder.show();
		return;
	}

	public void restorenow(View v) {
		// The button is disabled so one press starts only one restore. The database opened here
		// belongs to the task, which closes it in onPostExecute.
		restoreButton.setEnabled(false);
		SQLiteDatabase recoverDb = Constants.openDatabase(recover.this, getApplicationContext());
		new restoringfiles(recoverDb).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (panicPrefs.getString("status", "").equals("on")) {
			sensorManager.unregisterListener(this);
			sensorsRegistered = false;
		}
	}

	/**
	 * Registers every scanned file under "Recovered Files". It creates the folder row if needed,
	 * inserts one file row per list index, and after each insert refreshes the folder's file count
	 * and cover.
	 */
	class restoringfiles extends AsyncTask<Void, Void, Void> {
		SQLiteDatabase database;
		final String folderName = "Recovered Files";

		public restoringfiles(SQLiteDatabase database) {
			this.database = database;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(recover.this);
			progressDialog.setMessage(getString(R.string.restoring));
			progressDialog.setCancelable(false);
			progressDialog.show();
			BrowserApp obj = new BrowserApp();
			obj.processisgoing = true;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// d, the current number of folder rows, is written into the last-but-one column of a
			// newly created folder row.
			Cursor row = database.rawQuery("select * from " + Constants.getFolderTable(), null);
			int d = row.getCount();
			// Digits 1 to 9 only, so the eight-character folder code never contains a zero, for
			// example "47281935".
			final char[] possibleEncryptedfolder = "123456789".toCharArray();
			StringBuilder encryptedfolder = new StringBuilder();
			Random r = new Random();
			for (int i = 0; i < 8; i++) {
				encryptedfolder.append(possibleEncryptedfolder[r
						.nextInt(possibleEncryptedfolder.length)]);
			}
			Cursor c = database.rawQuery("select * from " + Constants.getFolderTable() + " where " +
					"foldername='Recovered Files'  ", null);
			// The folder is inserted only when it is missing, so repeated restores add to the same
			// folder.
			if (c.getCount() == 0) {
				database.execSQL("INSERT INTO "
						+ Constants.getFolderTable() + " VALUES('Recovered Files','" + encryptedfolder
						+ "', 'empty','empty','empty','0','none','0','empty','1','" + d + "','MAIN','0'  )");
			}
			c.close();
			row.close();
			for (int x = 0; x < filePaths.size(); x++) {
				StringBuilder encryptedfilename = new StringBuilder();
				for (int i = 0; i < 8; i++) {
					encryptedfilename.append(possibleEncryptedfolder[r
							.nextInt(possibleEncryptedfolder.length)]);
				}
				File file = new File(filePaths.get(x).toString());
				String originalExtension = String.valueOf(extensions.get(x));
				Log.e(
						"ORIGINAAL", "" + Log.e("ORIGINAL EXTENSION", "" + originalExtension));
				Log.e("ORIGINAL EXTENSION", "" + originalExtension);
				if (originalExtension != null) {
					String filename;
					// Replaces the vault suffix with the derived extension. For example, "abc.lj"
					// with extension ".jpg" becomes "abc.jpg". If the extension entry throws, the
					// name is kept without any extension.
					try {
						filename = file.getName().substring(0, file.getName()
								.lastIndexOf("."));
						filename += extensions.get(x).toString();
					} catch (Exception e) {
						filename = file.getName().substring(0, file.getName()
								.lastIndexOf("."));
					}
					File encryptedpath = null;
					// SD mode targets sdCardPath + VAULT_DIR. copyToPrivate moves the file out of
					// the private directory first, and if the move fails the path is recorded and
					// no row is inserted. Plain external mode points at the external vault path
					// where the file already is.
					if (!externalStorageMode) {
						encryptedpath = new File(sdCardPath + Constants.VAULT_DIR + "/" + file.getName());
					} else if (externalStorageMode && copyToPrivate) {
						// Copy the file from the private folder back to external storage
						File nf = new File(Environment.getExternalStorageDirectory() + Constants.VAULT_DIR + "/" + file.getName());
						try {
							FileUtils.moveFile(file, nf);
						} catch (IOException e) {
							e.printStackTrace();
							failedFiles.add(file.getPath());
							continue;
						}
						encryptedpath = new File(Environment.getExternalStorageDirectory() + Constants.VAULT_DIR + "/" + file.getName());
					} else if (externalStorageMode) {
						encryptedpath = new File(Environment.getExternalStorageDirectory() + Constants.VAULT_DIR + "/" + file.getName());
					}
					Log.e("TO FILE NAME:", "" + encryptedpath.getPath());
					Log.e("FILE NAME", "" + file.getName());
					// Base name without the suffix, for example "abc" from "abc.lj". It fills the
					// second column and is used to build the original-location path.
					String FileName = file.getName().substring(0, file.getName().lastIndexOf("."));
					Log.e("Name", FileName);
					// The three inserts differ only in the third value, the original-location
					// path. copyToPrivate uses the external storage root. SD mode uses the file's
					// grandparent directory plus "/DCIM/", so "/x/vault/abc.lj" gives
					// "/x/DCIM/abc.jpg". External mode uses the file's own directory. The
					// extension column is stored without its dot, and both timestamps are the
					// current time.
					if ((externalStorageMode && copyToPrivate)) {
						database.execSQL("INSERT INTO " + Constants.getFileTable() +
								" VALUES(null,?,?,?,?,?,?,'Recovered Files',?,?,'0',?,'0','1')",
								new Object[]{filename, FileName,
										new File(Environment.getExternalStorageDirectory().getPath()) + "/" + FileName + extensions.get(x).toString(),
										encryptedpath.getPath(), extensions.get(x).toString().replace(".", ""),
										String.valueOf(mimeTypes.get(x)), String.valueOf(encryptedpath.length()),
										String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});
					} else if (!externalStorageMode) {
						database.execSQL("INSERT INTO " + Constants.getFileTable() +
								" VALUES(null,?,?,?,?,?,?,'Recovered Files',?,?,'0',?,'0','1')",
								new Object[]{filename, FileName,
										new File(file.getParent()).getParent() + "/DCIM/" + FileName + extensions.get(x).toString(),
										encryptedpath.getPath(), extensions.get(x).toString().replace(".", ""),
										String.valueOf(mimeTypes.get(x)), String.valueOf(encryptedpath.length()),
										String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});
					} else {
						database.execSQL("INSERT INTO " + Constants.getFileTable() +
								" VALUES(null,?,?,?,?,?,?,'Recovered Files',?,?,'0',?,'0','1')",
								new Object[]{filename, FileName,
										file.getParent() + "/" + FileName + extensions.get(x).toString(),
										encryptedpath.getPath(), extensions.get(x).toString().replace(".", ""),
										String.valueOf(mimeTypes.get(x)), String.valueOf(encryptedpath.length()),
										String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});
					}
					// Re-queried after each insert so the stored count always matches the rows
					// inserted so far. The cover path and mime are set only when a "Recovered
					// Files" row with options='1' exists.
					Cursor copied2Folders = database.rawQuery("select * from " + Constants.getFolderTable() + " where " +
							"foldername='Recovered Files' and options='1'", null);
					ContentValues coverImage = new ContentValues();
					//Copy file details to folder
					Cursor noOfFiles = database.rawQuery("select * from filesinfo where foldergroup='Recovered Files' and recycle='0' ", null);
					if (copied2Folders.moveToNext()) {
						String noOfFiles1 = copied2Folders.getString(5);
						int count1 = Integer.valueOf(noOfFiles1);
						Log.e("COUNT =", "" + count1);
					}
					if (copied2Folders.getCount() == 1) {
						coverImage.put(Constants.FOLDER_COVER_PATH, encryptedpath.getPath());
						coverImage.put(Constants.FOLDER_COVER_MIME, mimeTypes.get(x));
					}
					copied2Folders.close();
					// The count is the number of non-recycled rows in filesinfo that belong to the
					// folder.
					coverImage.put(Constants.FOLDER_FILE_COUNT, "" + noOfFiles.getCount());
					noOfFiles.close();
					database.update(Constants.getFolderTable(), coverImage,
							Constants.FOLDER_NAME + " = 'Recovered Files'", null);
				} else {
					Log.e("Extenstion Not found", "" + originalExtension);
				}
			}
			BrowserApp app = (BrowserApp) getApplicationContext();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			BrowserApp obj = new BrowserApp();
			obj.processisgoing = false;
			database.close();
			try {
				progressDialog.dismiss();
			} catch (Exception ignored) {
			}
			SQLiteDatabase db = Constants.getDatabase();
			ContentValues files1 = new ContentValues();
			files1.put(Constants.FOLDER_STATE, "0");
			db.update("foldersinfo", files1,
					Constants.FOLDER_NAME + " = 'Recovered Files'", null);
			db.close();
			android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(recover.this);
			alert.setTitle(getString(R.string.recovered_hidden));
			alert.setMessage(getString(R.string.folder_recovered));
			// Failed files are listed by name and numbered, for example "1. abc.lj". The extra
			// button opens the Wizard activity.
			if (failedFiles.size() > 0) {
				String failed = "";
				for (int i = 0; i < failedFiles.size(); i++) {
					failed += (i + 1) + ". " + new File(failedFiles.get(i)).getName() + "\n";
				}
				alert.setMessage(getString(R.string.folder_recovered) + "\n\nBut the following files were not added to the database\n" + failed);
				alert.setNegativeButton(getString(R.string.file_recover), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent15 = new Intent(getApplicationContext(), Wizard.class);
						startActivity(intent15);
					}
				});
			}
			alert.setCancelable(false);
			// OK finishes this activity and opens SubGallery_new with the title "Recovered Files".
			alert.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					Intent in = new Intent(getApplicationContext(), SubGallery_new.class);
					in.putExtra("title", "Recovered Files");
					recover.this.finish();
					startActivity(in);
				}
			});

			android.app.AlertDialog alertquit = alert.create();
			alertquit.show();
		}
	}

	/**
	 * Before scanning, rows with an empty folder group are moved into "Missing Files_1". The task
	 * then lists every recognised, non-empty vault file that has no database row, adding each one
	 * to the parallel lists and publishing a running count.
	 */
	class checkingmissedfiles extends AsyncTask<Void, Integer, Void> {
		int progressCount = 0;
		private boolean lowStorage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(recover.this);
			progressDialog.setMessage(getString(R.string.identify_files));
			progressDialog.setCancelable(false);
			progressDialog.show();
			BrowserApp obj = new BrowserApp();
			obj.processisgoing = true;
		}

		@Override
		protected Void doInBackground(Void... params) {

			File[] fileList;
			// The private directory is created if it is absent, so listing it gives an empty array
			// instead of null. The other two sources can return null, which the check further down
			// handles.
			if (externalStorageMode && copyToPrivate) {
				String testDirectory = new File(BrowserApp.context.getFilesDir() + "/" +
						Constants.PRIVATE_DIR + "/").getPath();
				File encryptdirectory = new File(testDirectory);
				if (!encryptdirectory.exists()) {
					new File(testDirectory).mkdirs();
				}
				fileList = new File(BrowserApp.context.getFilesDir() + "/" + Constants.PRIVATE_DIR).listFiles();
			} else if (externalStorageMode) {
				fileList = new File(Environment.getExternalStorageDirectory() + Constants.VAULT_DIR).listFiles();
			} else {
				fileList = new File(sdCardPath + "/" + Constants.VAULT_DIR).listFiles();
			}
			// Opens the database at DATABASE_PATH with flags 0, which is read-write. It is closed
			// on the low-storage return and at the end of the task.
			SQLiteDatabase database = SQLiteDatabase.openDatabase(new File(
					Constants.DATABASE_PATH).getPath(), null, 0);
			Cursor row = database.rawQuery("select * from " + Constants.getFolderTable(), null);
			int d = row.getCount();
			row.close();
			final char[] possibleEncryptedfolder = "123456789".toCharArray();
			StringBuilder encryptedfolder = new StringBuilder();
			Random r = new Random();
			for (int i = 0; i < 8; i++) {
				encryptedfolder.append(possibleEncryptedfolder[r
						.nextInt(possibleEncryptedfolder.length)]);
			}
			// Rows whose foldergroup is an empty string are reassigned.
			Cursor missedFiles = database.rawQuery("select * from " +
					Constants.getFileTable() + " where " +
					"foldergroup=''  ", null);
			// Files without a folder are moved into 'Missing Files_1'
			if (missedFiles.getCount() > 0) {
				Cursor c = database.rawQuery("select * from " + Constants.getFolderTable() + " where " + "foldername='Missing Files_1'  ", null);
				// The folder row is created only once. It takes the eight-digit code and the
				// folder count d, in the same way as "Recovered Files".
				if (c.getCount() == 0) {
					database.execSQL("INSERT INTO "
							+ Constants.getFolderTable() + " VALUES('Missing Files_1','" + encryptedfolder
							+ "', 'empty','empty','empty','0','none','0','empty','1','" + d + "','MAIN','0'  )");
				}
				ContentValues files = new ContentValues();
				files.put(Constants.folderGroupColumn, "Missing Files_1");
				database.update(Constants.getFileTable(),
						files, Constants.folderGroupColumn + " = ''", null);
				c.close();
				//Update folder info
				ContentValues files1 = new ContentValues();
				// Sets the folder state to "0" for "Missing Files_1".
				files1.put(Constants.FOLDER_STATE, "0");
				database.update(Constants.getFolderTable(), files1,
						Constants.FOLDER_NAME + " = 'Missing Files_1'", null);
				files1.clear();
				files.clear();
			}
			missedFiles.close();
			// count1 starts from column 5 of the "Missing Files_1" row when that row has
			// options='1', otherwise from 0, and rises by one for each file listed. For example, a
			// stored "4" with three files found publishes 5, 6 and 7.
			Cursor copied2Folders = database.rawQuery("select * from " + Constants.getFolderTable() + " where " +
					"foldername='Missing Files_1' and options='1'", null);
			ContentValues coverImage = new ContentValues();
			//Copy file details to folder
			Cursor noOfFiles = database.rawQuery("select * from filesinfo where foldergroup='Missing Files_1' and recycle='0' ", null);
			int count1 = 0;
			if (copied2Folders.moveToNext()) {
				String noOfFiles1 = copied2Folders.getString(5);
				count1 = Integer.valueOf(noOfFiles1);
				Log.e("COUNT =", "" + count1);
			}
			copied2Folders.close();
			// Refreshes the "Missing Files_1" count after the reassignment above.
			coverImage.put(Constants.FOLDER_FILE_COUNT, "" + noOfFiles.getCount());
			noOfFiles.close();
			database.update(Constants.getFolderTable(), coverImage,
					Constants.FOLDER_NAME + " = 'Missing Files_1'", null);
			if (fileList != null) {
				for (int j = 0; j < fileList.length; j++) {
					Log.e("File Name is", "" + new File(fileList[j].toString()).getName());
					// Five fixed names are excluded from the scan.
					if ((!new File(fileList[j].toString()).getName().equals(".QzXcE")) && (!new File(fileList[j].toString()).getName().equals("ir")) && (!new File(fileList[j].toString()).getName().equals(".QzXcE-journal")) && (!new File(fileList[j].toString()).getName().equals(".Backup")) && (!new File(fileList[j].toString()).getName().equals(".nomedia"))) {
						try {
							// Name without its last suffix. A name with no dot throws here, and
							// the outer catch skips that file.
							String name = new File(fileList[j].toString()).getName().substring(0, new File(fileList[j].toString()).getName().lastIndexOf("."));
							Log.e("Name", name);
							String extension = "";
							// A file whose base name already appears as encryptname in filesinfo
							// or filesinfo1 is skipped, so a scan lists only files that are not
							// yet tracked.
							Cursor row1 = database.rawQuery("select * from filesinfo where encryptname=?", new String[]{name});
							Cursor fromSDcard = database.rawQuery("select * from filesinfo1 where encryptname=?", new String[]{name});
							boolean skipFile = false;
							if (row1.moveToNext()) {
								Log.e("FILE EXISTS", "YES");
								skipFile = true;
							} else if (fromSDcard.moveToNext()) {
								Log.e("FILE EXISTS", "YES");
								skipFile = true;
							}
							if (!skipFile) {
								String mime = "";
								// Suffix including the dot, for example ".lp" from "abc.lp". Most
								// suffixes map to a fixed mime and extension pair below, and a few
								// use content detection instead.
								String ex = new File(fileList[j].toString()).getName().substring(new File(fileList[j].toString()).getName().lastIndexOf("."));
								Log.e("Extension of file", "" + ex);
								boolean formatAdded = false;
								if (ex.equals(".ia")) {
									Log.e("Other video format", "Other Video");
									mime = Constants.VIDEO_MIME;
									extension = ".mp4";
									formatAdded = true;
								} else if (ex.equals(".lo")) {
									Log.e("Other image format", "OTHER Image");
									// Tika detects the mime from the file's content, and
									// MimeTypeMap gives the extension. An unknown type leaves the
									// extension empty, and an IOException stores the text "null"
									// as the mime.
									Tika tika = new Tika();
									try {
										mime = tika.detect(new File(fileList[j].toString()));
										if (MimeTypeMap.getSingleton().getExtensionFromMimeType(mime) != null && mime != null) {
											extension = "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
										} else {
											extension = "";
										}
									} catch (IOException e) {
										e.printStackTrace();
										extension = "";
										mime = "null";
									}
									if (mime == null) {
										mime = "null";
									}
									if (extension.equals(".")) {
										extension = "";
									}
									if (extension == null) {
										extension = "";
									}
									Log.e("TIKA WORKED for lo image", "" + "" + mime + "," + extension);
									Log.e("Other file format", "OTHER files");
									formatAdded = true;
								} else if (ex.equals(".a0")) {
									Log.e("Other audio format", "OTHER Audio");
									mime = "audio/";
									extension = ".mp3";
									formatAdded = true;
								} else if (ex.equals(".oo")) {
									Tika tika = new Tika();
									try {
										mime = tika.detect(new File(fileList[j].toString()));
									} catch (IOException e) {
										e.printStackTrace();
										mime = "null";
									}
									Log.e("TIKA WORKED", mime);
									Log.e("Other file format", "OTHER files");
									if (mime == null) {
										mime = "null";
									}
									// With an underscore, the extension is taken from the name
									// itself: the text after the last underscore has its suffix
									// dropped. If it ends with "-1", every "-1" is removed, so
									// "ab-1-1" becomes "ab". The rest is Base64-decoded as UTF-8
									// and every 'G' is removed.
									if (new File(fileList[j].toString()).getName().contains("_")) {
										String ne = new File(fileList[j].toString()).getName();//vau_TUc3Ojo1MjY=-1-1.oo
										String sub = ne.substring(ne.lastIndexOf("_") + 1);//TUc3Ojo1MjY=-1-1.oo
										Log.e("@#@#@#:", "" + sub);
										String sub1 = sub.substring(0, sub.lastIndexOf("."));//TUc3Ojo1MjY=-1-1
										Log.e("@#@#@#:", "" + sub1);
										if (sub1.endsWith("-1")) {
											sub1 = sub1.replace("-1", "");
										}
										byte[] data = Base64.decode(sub1, Base64.DEFAULT);
										String text = new String(data, "UTF-8");
										Log.e("$$$ Ext:", "" + text.replace("G", ""));
										extension = "" + text.replace("G", "");
										Log.e("@#@#@#:", "" + extension);
										if (extension.equals("")) {
											extension = "";
										}
									} else {
										// Without an underscore, the extension comes from the Tika
										// mime through MimeTypeMap, and a bare "." is turned into
										// an empty extension.
										if (mime != null) {
											if (mime != null) {
												extension = "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
											} else {
												extension = "";
											}
										} else {
											extension = "";
										}
										if (extension.equals(".")) {
											extension = "";
										}
									}
									formatAdded = true;
								} else if (ex.equals(".lp")) {
									Log.e("Format", "PNG");
									mime = "image/png";
									extension = ".png";
									formatAdded = true;
								} else if (ex.equals(".lj")) {
									Log.e("Format", "JPG");
									mime = "image/jpeg";
									extension = ".jpg";
									formatAdded = true;
								} else if (ex.equals(".lj")) {
									Log.e("Format", "JPG");
									mime = "image/jpeg";
									extension = ".jpeg";
									formatAdded = true;
								} else if (ex.equals(".lg")) {
									Log.e("Format", "GIF");
									mime = "image/gif";
									extension = ".gif";
									formatAdded = true;
								} else if (ex.equals(".ls")) {
									Log.e("Format", "SVG");
									mime = "image/svg+xml";
									extension = ".svg";
									formatAdded = true;
								} else if (ex.equals(".lt")) {
									Log.e("Format", "TIFF");
									mime = "image/tiff";
									extension = ".tiff";
									formatAdded = true;
								} else if (ex.equals(".lb")) {
									Log.e("Format", "BMP");
									mime = "image/bmp";
									extension = ".bmp";
									formatAdded = true;
								} else if (ex.equals(".lw")) {
									Log.e("Format", "WEBP");
									mime = "image/webp";
									extension = ".webp";
									formatAdded = true;
								} else if (ex.equals(".ip")) {
									Log.e("Format", "MP4");
									mime = "video/mp4";
									extension = ".mp4";
									formatAdded = true;
								} else if (ex.equals(".io")) {
									Log.e("Format", "MOV");
									mime = "video/quicktime";
									extension = ".mov";
									formatAdded = true;
								} else if (ex.equals(".io ")) {
									Log.e("Format", "MOV");
									mime = "video/quicktime";
									extension = ".mov";
									formatAdded = true;
								} else if (ex.equals(".ii")) {
									Log.e("Format", "AVI");
									mime = "video/x-msvideo";
									extension = ".avi";
									formatAdded = true;
								} else if (ex.equals(".iw")) {
									Log.e("Format", "WEBM");
									mime = "video/webm";
									extension = ".webm";
									formatAdded = true;
								} else if (ex.equals(".ix")) {
									Log.e("Format", "divx");
									mime = "video/divx";
									extension = ".divx";
									formatAdded = true;
								} else if (ex.equals(".i2")) {
									Log.e("Format", "3gp");
									mime = "video/3gpp";
									extension = ".3gp";
									formatAdded = true;
								} else if (ex.equals(".i3")) {
									Log.e("Format", "3gp2");
									mime = "video/3gp2";
									extension = ".3gp";
									formatAdded = true;
								} else if (ex.equals(".iv")) {
									Log.e("Format", "m4v");
									mime = "video/x-m4v";
									extension = ".m4v";
									formatAdded = true;
								} else if (ex.equals(".il")) {
									Log.e("Format", "flv");
									mime = "video/x-flv";
									extension = ".flv";
									formatAdded = true;
								} else if (ex.equals(".im")) {
									Log.e("Format", "mpg");
									mime = "video/mpeg";
									extension = ".mpg";
									formatAdded = true;
								} else if (ex.equals(".ig")) {
									Log.e("Format", "ogv");
									mime = "video/ogg";
									extension = ".ogv";
									formatAdded = true;
								} else if (ex.equals(".ib")) {
									Log.e("Format", "vob");
									mime = "video/x-ms-vob";
									extension = ".vob";
									formatAdded = true;
								} else if (ex.equals(".ik")) {
									Log.e("Format", "mkv");
									mime = "video/x-matroska";
									extension = ".mkv";
									formatAdded = true;
								} else if (ex.equals(".ot")) {
									Log.e("Format", "TEXT");
									mime = "text/html";
									extension = ".txt";
									formatAdded = true;
								} else if (ex.equals(".or")) {
									Log.e("Format", "rtf");
									mime = "text/rtf";
									extension = ".rtf";
									formatAdded = true;
								} else if (ex.equals(".of")) {
									Log.e("Format", "pdf");
									mime = "application/pdf";
									extension = ".pdf";
									formatAdded = true;
								} else if (ex.equals(".od")) {
									Log.e("Format", "doc");
									mime = "application/msword";
									extension = ".doc";
									formatAdded = true;
								} else if (ex.equals(".ox")) {
									Log.e("Format", "docx");
									mime = "application/msword";
									extension = ".docx";
									formatAdded = true;
								} else if (ex.equals(".op")) {
									Log.e("Format", "ppt");
									mime = "application/vnd.ms-powerpoint";
									extension = ".ppt";
									formatAdded = true;
								} else if (ex.equals(".oy")) {
									Log.e("Format", "pptx");
									mime = "application/vnd.ms-powerpoint";
									extension = ".pptx";
									formatAdded = true;
								} else if (ex.equals(".ol")) {
									Log.e("Format", "xls");
									mime = "application/vnd.ms-excel";
									extension = ".xls";
									formatAdded = true;
								} else if (ex.equals(".os")) {
									Log.e("Format", "xlsx");
									mime = "application/vnd.ms-excel";
									extension = ".xlsx";
									formatAdded = true;
								} else if (ex.equals(".oh")) {
									Log.e("Format", "html");
									mime = "text/html";
									extension = ".html";
									formatAdded = true;
								} else if (ex.equals(".ov")) {
									Log.e("Format", "htm");
									mime = "text/html";
									extension = ".html";
									formatAdded = true;
								} else if (ex.equals(".oz")) {
									Log.e("Format", "xml");
									mime = "text/xml";
									extension = ".xml";
									formatAdded = true;
								} else if (ex.equals(".oc")) {
									Log.e("Format", "csv");
									mime = "text/comma-seperated-values";
									extension = ".csv";
									formatAdded = true;
								} else if (ex.equals(".oa")) {
									Log.e("Format", "apk");
									mime = Constants.DEFAULT_MIME;
									extension = ".apk";
									formatAdded = true;
								} else if (ex.equals(".a3")) {
									Log.e("Format", "MP3");
									mime = "audio/";
									extension = ".mp3";
									formatAdded = true;
								} else if (ex.equals(".ag")) {
									Log.e("Format", "OOG");
									mime = "audio/";
									extension = ".oog";
									formatAdded = true;
								} else if (ex.equals(".a4")) {
									Log.e("Format", "m4a");
									mime = "audio/";
									extension = ".m4a";
									formatAdded = true;
								} else if (ex.equals(".av")) {
									Log.e("Format", "wav");
									mime = "audio/";
									extension = ".wav";
									formatAdded = true;
								} else if (ex.equals(".af")) {
									Log.e("Format", "aiff");
									mime = "audio/";
									extension = ".aiff";
									formatAdded = true;
								} else if (ex.equals(".at")) {
									Log.e("Format", "au");
									mime = "audio/";
									extension = ".au";
									formatAdded = true;
								} else if (ex.equals(".aq")) {
									Log.e("Format", "aa");
									mime = "audio/";
									extension = ".aa";
									formatAdded = true;
								} else if (ex.equals(".ac")) {
									Log.e("Format", "aac");
									mime = Constants.DEFAULT_MIME;
									extension = ".aac";
									formatAdded = true;
								} else if (ex.equals(".ax")) {
									Log.e("Format", "aax");
									mime = Constants.DEFAULT_MIME;
									extension = ".aax";
									formatAdded = true;
								} else if (ex.equals(".am")) {
									Log.e("Format", "amr");
									mime = Constants.DEFAULT_MIME;
									extension = ".amr";
									formatAdded = true;
								} else if (ex.equals(".ay")) {
									Log.e("Format", "wma");
									mime = Constants.DEFAULT_MIME;
									extension = ".wma";
									formatAdded = true;
								} else if (ex.equals(".ar")) {
									Log.e("Format", "ra");
									mime = Constants.DEFAULT_MIME;
									extension = ".ra";
									formatAdded = true;
								} else if (ex.equals(".as")) {
									Log.e("Format", "rm");
									mime = Constants.DEFAULT_MIME;
									extension = ".rm";
									formatAdded = true;
								} else if (ex.equals(".aw")) {
									Log.e("Format", "raw");
									mime = Constants.DEFAULT_MIME;
									extension = ".raw";
									formatAdded = true;
								} else {
									Log.e("Log", "Extension is not under list");

								}
								// Only recognised files longer than zero bytes are listed. Each
								// one adds one entry to each of the four lists, keeping their
								// indices aligned.
								if (formatAdded && new File(fileList[j].toString()).length() != 0) {
									filePaths.add(new File(fileList[j].toString()).getPath());
									mimeTypes.add(mime);
									extensions.add(extension);
									rawExtensions.add(ex);
									count1++;
									if (Build.VERSION.SDK_INT >= 23) {
										// On API 23 and later, 20000 bytes or less of usable space
										// in the private files directory stops the scan. Files
										// already listed stay in the lists, and onPostExecute
										// shows the exit dialog instead of the grid.
										long availableExternalMemorySize = recover.this.getFilesDir().getUsableSpace();
										if (availableExternalMemorySize <= 20000) {
											lowStorage = true;
											database.close();
											return null;
										}
										File file = new File(fileList[j].toString());
										try {
											String fname = file.getName().substring(0, file.getName().lastIndexOf("."));
											// Only image files whose base name ends with
											// IMAGE_NAME_SUFFIX, and that have no cached decrypted
											// copy yet, are read.
											if (!fname.endsWith(Constants.IMAGE_NAME_SUFFIX)) {
											} else {
												if (mime.startsWith("ima")) {
													if (!new File(getFilesDir() + "/" + Constants.DECRYPTED_IMAGE_PREFIX + file
															.getName()).exists()) {
														InputStream inputStream = new
																FileInputStream(file);
														InputStream originalStream = new
																FileInputStream(file);
														ByteArrayOutputStream bos = new
																ByteArrayOutputStream();
														byte originalHeader[] = new byte[1024];
														int len;
														// The whole file is read into memory in 1024-byte
														// chunks before the header is checked.
														while ((len = originalStream.read
																(originalHeader)) != -1) {
															bos.write(originalHeader, 0, len);
														}
														originalStream.close();
														inputStream.close();
														byte[] buffer = bos.toByteArray();
														Constants obj = new Constants();
														boolean Isencrypted = obj.hasHeader(buffer, 0,
																headerBytes);
														if (Isencrypted) {
															Log.e("Isencrypted", "" + Isencrypted);
															// Keeps everything after the header. For example, a
															// 10000-byte file with a 64-byte header gives a
															// 9936-byte body, which is saved under the file's
															// name.
															byte[] fileBody = Arrays.copyOfRange
																	(buffer, headerBytes
																			.length, headerBytes.length + (buffer.length -
																			headerBytes.length));
															inputStream.close();
															Constants.saveDecryptedImage(getApplicationContext(),
																	fileBody, file.getName());
														}
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
											Log.e("Exception-->", "" + e.toString());
										}
									}
									publishProgress(count1);
								}
							}
							row1.close();
							fromSDcard.close();
						} catch (Exception e) {
							Log.e("WIthout dots", "" + new File(fileList[j].toString()).getName());
							continue;
						}
					}
				}
			}
			database.close();
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			progressDialog.setProgress(values[0]);
			progressDialog.setMessage(getString(R.string.identify_files) + " " + getString(R.string.total_files) + " " + values[0] + ")");
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			recyclerView.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.GONE);
			findButton.setVisibility(View.GONE);
			findSdButton.setVisibility(View.GONE);
			sdCardButton.setVisibility(View.GONE);
			if (lowStorage) {
				try {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception ignored) {
				}
				recover.this.showExitDialog();
			} else {
				if (filePaths.size() != 0) {
					restoreButton.setVisibility(View.VISIBLE);
					getSupportActionBar().setTitle(getString(R.string.recover_files) + " " + extensions.size());
				} else {
					restoreButton.setVisibility(View.GONE);
					emptyText.setVisibility(View.VISIBLE);
					getSupportActionBar().setTitle(getString(R.string.no_file));
				}
				recyclerView.setAdapter(new recoveradapter(getApplicationContext(), filePaths, mimeTypes));
				try {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception ignored) {
				}
			}
			BrowserApp obj = new BrowserApp();
			obj.processisgoing = false;
			super.onPostExecute(aVoid);
		}
	}
}

/*
 * Drives a VideoView through a list of paths. play loads one entry, seeks to its stored position
 * if one exists, and starts it. Completion stores 0 and then advances or closes, while an error
 * shows a toast and closes. Resume positions are read and written in the files table with the path
 * itself as the encryptpath key, so play and saveLastPosition both depend on position naming the
 * current entry. Every touch goes through a GestureDetector before normal dispatch.
 */
package file.folder.vault.pro;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import file.folder.vault.pro.Values.Constants;

import java.util.ArrayList;

/**
 * Plays the viewer's video or audio list (EXTRA_PATH_LIST) from EXTRA_POSITION on, one file after
 * the other. With VIDEO "lastduration" on, each file resumes where it was left (files column
 * lastposition); with VIDEO "doubletab" on, a double tap seeks 10 s back (left half) or ahead
 * (right half).
 */
public class Video_Player extends AppCompatActivity {
    /**
     * Read-only list from the intent; each entry is also the key of its row in the files table.
     */
    ArrayList<String> paths;
    /**
     * Index of the current entry; play sets it, and saveLastPosition and the completion listener
     * read it.
     */
    int position;
    VideoView videoView;
    SharedPreferences videoPrefs;
    GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoPrefs = getSharedPreferences("VIDEO", MODE_PRIVATE);
        // The extra must be a serializable ArrayList of path strings, and a missing EXTRA_POSITION
        // starts at entry 0.
        paths = (ArrayList<String>) getIntent().getSerializableExtra(Constants.EXTRA_PATH_LIST);
        position = getIntent().getIntExtra(Constants.EXTRA_POSITION, 0);
        setTitle(getIntent().getStringExtra("Foldername"));
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stores 0 for the finished file before position advances, so that file starts
                // from the beginning next time.
                saveLastPosition(0);
                // Example: with three paths and position 2, 3 < 3 is false, so the activity
                // finishes.
                if (position + 1 < paths.size()) {
                    play(position + 1);
                } else {
                    finish();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(Video_Player.this, getString(R.string.video_cannot_be_played), Toast.LENGTH_SHORT).show();
                finish();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!videoPrefs.getBoolean("doubletab", false)) {
                    return false;
                }
                // Example: on a 1080 px wide view, a tap at x=300 steps back 10000 ms; at 8 s in,
                // Math.max clamps the seek to 0.
                int step = e.getX() < videoView.getWidth() / 2f ? -10000 : 10000;
                videoView.seekTo(Math.max(0, videoView.getCurrentPosition() + step));
                return true;
            }
        });
        play(position);
    }

    /**
     * Sets position first so that a later completion or pause writes to this entry's row.
     */
    void play(int index) {
        position = index;
        videoView.setVideoPath(paths.get(index));
        if (videoPrefs.getBoolean("lastduration", false)) {
            SQLiteDatabase database = Constants.openDatabase();
            Cursor cursor = database.rawQuery("select lastposition from " + Constants.getFilesTableName() + " where encryptpath=?",
                    new String[]{paths.get(index)});
            // lastposition is stored as text in milliseconds; a missing row or a null value leaves
            // playback at the start.
            if (cursor.moveToNext() && cursor.getString(0) != null) {
                videoView.seekTo(Integer.parseInt(cursor.getString(0)));
            }
            cursor.close();
            database.close();
        }
        videoView.start();
    }

    /**
     * Does nothing unless "lastduration" is on; if no row has this path, the update changes
     * nothing.
     */
    void saveLastPosition(int millis) {
        if (videoPrefs.getBoolean("lastduration", false)) {
            SQLiteDatabase database = Constants.openDatabase();
            ContentValues values = new ContentValues();
            values.put("lastposition", String.valueOf(millis));
            database.update(Constants.getFilesTableName(), values, "encryptpath=?", new String[]{paths.get(position)});
            database.close();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event first. Only a consumed double tap stops dispatch, so other
        // touches still reach the MediaController.
        return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reads the position before pausing, so the saved value is where playback was at that
        // moment.
        saveLastPosition(videoView.getCurrentPosition());
        videoView.pause();
    }
}

/*
 * A full-screen activity that plays the URI in the "Filepath" intent extra through a VideoView
 * with a MediaController. A loading dialog stays up until the video is prepared, and a playback
 * error closes the activity with a toast. onResume restarts playback and shows the controls.
 */
package file.folder.vault.pro;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

public class player2 extends AppCompatActivity {
    private MediaController mediaController;
    private ProgressDialog pDialog;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is FEATURE_NO_TITLE, and it must be requested before setContentView.
        requestWindowFeature(1);
        // Flag 1024 is FLAG_FULLSCREEN, which hides the status bar.
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_player2);
        this.videoView = (VideoView) findViewById(R.id.VideoViewvideoView);
        this.mediaController = new MediaController(this);
        this.mediaController.setAnchorView(this.videoView);
        String Filepath = getIntent().getStringExtra("Filepath");
        Uri video = Uri.parse(Filepath);
        this.videoView.setMediaController(this.mediaController);
        try {
            // If showing the dialog throws, the exception is ignored and playback setup continues
            // without it.
            this.pDialog = ProgressDialog.show(this, "Please wait ...", "loading video ...", true);
        } catch (Exception e) {
        }
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player2.this.pDialog.dismiss();
            }
        });
        this.videoView.setVideoURI(video);
        this.videoView.requestFocus();
        this.videoView.start();
        // On error the loading dialog is closed if it is up, then the activity finishes and a
        // short toast explains the failure.
        this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (player2.this.pDialog != null && player2.this.pDialog.isShowing()) {
                    player2.this.pDialog.dismiss();
                }
                player2.this.finish();
                Toast.makeText(player2.this, player2.this.getString(R.string.video_cannot_be_played), 0).show();
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // onResume also runs right after onCreate, so start is called again on first launch.
            // On later resumes this resumes playback. Exceptions are ignored.
            this.mediaController.show();
            this.videoView.start();
        } catch (Exception e) {
        }
    }
}

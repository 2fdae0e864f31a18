/*
 * Plays the raw resource jack once on each call to play().
 */
package file.folder.vault.pro;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class Play3  {

    private SoundPool soundPool;
    private Context context;

    public Play3(Context context) {
        this.context = context;
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    }



    public void play() {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.jack);
        // Each call creates its own player and releases it on completion, so overlapping calls
        // play at the same time.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();

    }
}

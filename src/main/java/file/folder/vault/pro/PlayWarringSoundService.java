/*
 * Plays one warning sound, chosen by the int "sound" in the sound_preference preferences. Values 0
 * and 1 both give nusic, 2 gives mail and 3 gives jack. A new player is created for each call and
 * released when it finishes.
 */
package file.folder.vault.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class PlayWarringSoundService  {
    SharedPreferences sharedPreferences;

    private SoundPool soundPool;
    private Context context;

    public PlayWarringSoundService(Context context) {
        this.context = context;
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        sharedPreferences=context.getSharedPreferences(context.getString(R.string.sound_preference),Context.MODE_PRIVATE);
    }

    public void playWarningSound() {
        MediaPlayer mediaPlayer = null;
        // An unset preference reads as 0, so the default sound is nusic.
        if (sharedPreferences.getInt("sound", 0) == 0) {
            mediaPlayer = MediaPlayer.create(context, R.raw.nusic);

        } else if (sharedPreferences.getInt("sound", 0) == 1) {
            mediaPlayer = MediaPlayer.create(context, R.raw.nusic);

        } else if (sharedPreferences.getInt("sound", 0) == 2) {
            mediaPlayer = MediaPlayer.create(context, R.raw.mail);

        } else if (sharedPreferences.getInt("sound", 0) == 3) {
            mediaPlayer = MediaPlayer.create(context, R.raw.jack);
        }
        // Releasing in the completion listener frees each player once its sound ends.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }
}

package com.voice;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.galnonix.union.AndroidCallbackUnity;

import java.io.File;
import java.io.IOException;

/**
 * Records voice messages from the microphone and plays them back. A finished recording's path
 * goes to Unity as VoiceHelperCallback.
 */
public class VoiceHelper {
    private static final String TAG = "VoiceHelper";
    private Activity activity;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private String recordPath;
    private float volume = 1f;

    public VoiceHelper(Activity activity) {
        this.activity = activity;
    }

    /** Records into a new file in the app's external files dir. */
    public void startRecord() {
        recordPath = new File(activity.getExternalFilesDir(null), "voice_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startRecord failed", e);
            recorder.release();
            recorder = null;
        }
    }

    /** Stops the recording and sends its path to Unity. Does nothing when none is going. */
    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
            AndroidCallbackUnity.getInstance().Callback("VoiceHelperCallback", recordPath);
        } catch (RuntimeException e) {
            // stop throws when nothing was recorded.
            Log.e(TAG, "stopRecord failed", e);
        }
        recorder.release();
        recorder = null;
    }

    /** Plays a local path or a URL at the last volume set, replacing what was playing. */
    public void playAudio(String url) {
        stopAudio();
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setVolume(volume, volume);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "playAudio failed: " + url, e);
            stopAudio();
        }
    }

    public void stopAudio() {
        if (player == null) {
            return;
        }
        player.release();
        player = null;
    }

    /** Sets the playback volume, 0 to 1, for the current and later playback. */
    public void SetVoiceVolume(float x) {
        volume = x;
        if (player != null) {
            player.setVolume(x, x);
        }
    }
}

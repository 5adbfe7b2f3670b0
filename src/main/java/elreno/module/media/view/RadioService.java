package elreno.module.media.view;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.EpisodeDescriptor;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import elreno.module.main.ElrenoLogger;
import elreno.util.ElrenoAudioPreferences;

/**
 * Plays the current broadcast, such as the club's radio, while screens come and go: a screen
 * starts the service with the broadcast ({@link #EXTRA_EPISODE}) and binds to it to play, pause
 * and follow its state; a start that also carries a play-episode link plays it at once. Where a broadcast was paused is kept (ElrenoAudioPreferences), and playing
 * it again goes on from there.
 */
public class RadioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * The extra of the start intent that carries the broadcast, an EpisodeDescriptor.
     */
    public static final String EXTRA_EPISODE = "extra_episode";

    /**
     * What the player is doing.
     */
    public enum RadioServiceState {
        STOPPED,
        PREPARING,
        PLAYING,
        PAUSED
    }

    /**
     * Told each time the player's state changes.
     */
    public interface OnRadioServiceStateChangedListener {
        /**
         * @param state what the player now does
         */
        void onStateChanged(RadioServiceState state);
    }

    /**
     * What a bound screen gets: the service itself.
     */
    public class RadioBinder extends Binder {
        /**
         * @return the service bound to
         */
        public RadioService getService() {
            return RadioService.this;
        }
    }

    private final RadioBinder mBinder = new RadioBinder();
    private final List<OnRadioServiceStateChangedListener> mListeners = new CopyOnWriteArrayList<>();
    private EpisodeDescriptor mBroadcast;
    private MediaPlayer mPlayer;
    private RadioServiceState mState = RadioServiceState.STOPPED;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        EpisodeDescriptor episode = intent == null ? null : intent.getParcelableExtra(EXTRA_EPISODE);
        // Another broadcast replaces the one playing; the same one goes on undisturbed.
        if (episode != null && (mBroadcast == null || !episode.id.equals(mBroadcast.id))) {
            pauseRadio();
            release();
            mBroadcast = episode;
        }
        // A play-episode link plays its episode at once.
        if (episode != null && intent.getData() != null) {
            startRadio();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        pauseRadio();
        release();
        super.onDestroy();
    }

    /**
     * @return the broadcast that the service plays, or null before a screen has named one
     */
    public EpisodeDescriptor getCurrentBroadcast() {
        return mBroadcast;
    }

    /**
     * @return whether the broadcast plays
     */
    public boolean isPlaying() {
        return mState == RadioServiceState.PLAYING;
    }

    /**
     * @return whether the broadcast is being prepared to play
     */
    public boolean isBuffering() {
        return mState == RadioServiceState.PREPARING;
    }

    /**
     * @param listener told of each change of the player's state until removed
     */
    public void addOnRadioServiceStateChangedListener(OnRadioServiceStateChangedListener listener) {
        mListeners.add(listener);
    }

    /**
     * @param listener no longer told of the player's state
     */
    public void removeOnRadioServiceStateChangedListener(OnRadioServiceStateChangedListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Plays the current broadcast, preparing its stream first when it has none yet.
     */
    public void startRadio() {
        if (mBroadcast == null || isPlaying() || isBuffering()) {
            return;
        }
        if (mPlayer != null) {
            mPlayer.start();
            setState(RadioServiceState.PLAYING);
            return;
        }
        mPlayer = new MediaPlayer();
        mPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        try {
            mPlayer.setDataSource(mBroadcast.audioUrl);
            mPlayer.prepareAsync();
            setState(RadioServiceState.PREPARING);
        } catch (IOException | RuntimeException e) {
            ElrenoLogger.logEvent("The broadcast cannot be played: " + e);
            release();
            setState(RadioServiceState.STOPPED);
        }
    }

    /**
     * Pauses the broadcast and keeps where it was; a broadcast still being prepared is dropped.
     */
    public void pauseRadio() {
        if (isPlaying()) {
            mPlayer.pause();
            ElrenoAudioPreferences.INSTANCE.addAudioDuration(this, mBroadcast.id, mPlayer.getCurrentPosition());
            setState(RadioServiceState.PAUSED);
        } else if (isBuffering()) {
            release();
            setState(RadioServiceState.STOPPED);
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.seekTo(ElrenoAudioPreferences.INSTANCE.getAudioDuration(this, mBroadcast.id));
        player.start();
        setState(RadioServiceState.PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // A broadcast heard to its end starts from the beginning next time.
        ElrenoAudioPreferences.INSTANCE.clearAudioDuration(this, mBroadcast.id);
        release();
        setState(RadioServiceState.STOPPED);
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        ElrenoLogger.logEvent("The broadcast stopped with error " + what + "/" + extra);
        release();
        setState(RadioServiceState.STOPPED);
        return true;
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void setState(RadioServiceState state) {
        mState = state;
        for (OnRadioServiceStateChangedListener listener : mListeners) {
            listener.onStateChanged(state);
        }
    }
}

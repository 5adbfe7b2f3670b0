package elreno.module.media.view;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.EpisodeDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The app's audio service: it keeps the episode being played and its state, and tells the views
 * bound to it when the state changes. Started with the link of a PLAY_EPISODE navigation, whose
 * "id" query parameter names the episode, it plays that episode. No audio output runs here: the
 * stream itself is a device, so this stand-in player moves through the states alone.
 */
public class RadioService extends Service {

    /**
     * The states of the player.
     */
    public enum RadioServiceState {
        PREPARING,
        PLAYING,
        PAUSED
    }

    /**
     * Told of each change of the player's state.
     */
    public interface OnRadioServiceStateChangedListener {
        /**
         * @param state the player's new state
         */
        void onStateChanged(RadioServiceState state);
    }

    /**
     * What a bound view gets: the service itself.
     */
    public class RadioBinder extends Binder {
        /**
         * @return the service
         */
        public RadioService getService() {
            return RadioService.this;
        }
    }

    private final IBinder mBinder = new RadioBinder();
    private final List<OnRadioServiceStateChangedListener> mListeners = new ArrayList<>();
    private RadioServiceState mState = RadioServiceState.PAUSED;
    private EpisodeDescriptor mCurrentBroadcast;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Plays the episode that the start's link names.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Uri link = intent == null ? null : intent.getData();
        if (link != null && link.getQueryParameter("id") != null) {
            mCurrentBroadcast = new EpisodeDescriptor();
            mCurrentBroadcast.id = UUID.fromString(link.getQueryParameter("id"));
            startRadio();
        }
        return START_NOT_STICKY;
    }

    /**
     * @param listener told of the state's changes from now on
     */
    public void addOnRadioServiceStateChangedListener(OnRadioServiceStateChangedListener listener) {
        mListeners.add(listener);
    }

    /**
     * @param listener no longer told of the state's changes
     */
    public void removeOnRadioServiceStateChangedListener(OnRadioServiceStateChangedListener listener) {
        mListeners.remove(listener);
    }

    /**
     * @return the episode played or paused, or null before the first
     */
    public EpisodeDescriptor getCurrentBroadcast() {
        return mCurrentBroadcast;
    }

    /**
     * @return whether the episode is playing
     */
    public boolean isPlaying() {
        return mState == RadioServiceState.PLAYING;
    }

    /**
     * @return whether the episode is being prepared to play
     */
    public boolean isBuffering() {
        return mState == RadioServiceState.PREPARING;
    }

    /**
     * Prepares the current episode, then plays it.
     */
    public void startRadio() {
        if (mCurrentBroadcast != null) {
            setState(RadioServiceState.PREPARING);
            setState(RadioServiceState.PLAYING);
        }
    }

    /**
     * Pauses the episode.
     */
    public void pauseRadio() {
        setState(RadioServiceState.PAUSED);
    }

    private void setState(RadioServiceState state) {
        mState = state;
        for (OnRadioServiceStateChangedListener listener : new ArrayList<>(mListeners)) {
            listener.onStateChanged(state);
        }
    }
}

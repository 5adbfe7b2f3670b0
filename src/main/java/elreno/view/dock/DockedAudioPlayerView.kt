/*
 * A docked player bar shows an episode's image and title, with a play/pause toggle that drives
 * RadioService. When the context is a LifecycleOwner, init fills the views and ties service
 * binding to the host's lifecycle: bind on start, unbind on stop. Once connected, the view mirrors
 * service state changes in the toggle without firing its own click handler. A user tap then starts
 * or pauses the radio through the bound service.
 */
package elreno.view.dock

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.sportinginnovations.elreno.core.R
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.EpisodeDescriptor
import elreno.module.media.view.RadioService
import elreno.view.SimpleAssetImageView

class DockedAudioPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), ServiceConnection, RadioService.OnRadioServiceStateChangedListener, LifecycleObserver {

    private var mRadioService: RadioService? = null
    /**
     * True from a bind request the system accepted until the matching unbind in onContextStopped;
     * it keeps the view from binding twice.
     */
    private var mBound = false

    init {

        LayoutInflater.from(context).inflate(R.layout.docked_audio_player, this, true)

    }


    fun init(episodeDescriptor: EpisodeDescriptor) {
        val episodeImage = findViewById<SimpleAssetImageView>(R.id.episodeImage)
        episodeImage.loadExternalAsset(episodeDescriptor.imageUrl)

        val episodeTextView = findViewById<TextView>(R.id.episodeTitle)
        episodeTextView.text = episodeDescriptor.title

        bindServiceIfContextIsValid()
    }

    private fun bindServiceIfContextIsValid() {
        // With a context that is not a LifecycleOwner nothing binds, and the toggle gets no
        // listener, since one is set only after the service connects.
        if (context is LifecycleOwner) {
            val lifecycle = (context as LifecycleOwner).lifecycle

            // The lifecycle registry ignores an observer it already holds, so repeated init calls
            // add no second observer.
            lifecycle.addObserver(this)

            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                onContextStarted()
            }
        }
    }

    /**
     * Binds on each start, once: an observer added to a started screen is told ON_START at once.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onContextStarted() {
        if (!mBound) {
            mBound = context.bindService(Intent(context, RadioService::class.java), this, Context.BIND_AUTO_CREATE)
        }
    }

    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
        mRadioService = (binder as RadioService.RadioBinder).service
        mRadioService?.addOnRadioServiceStateChangedListener(this)
        // Syncs the toggle to current playback and installs its listener; a null service counts as
        // not playing.
        changePlayPauseWithoutCallingListener(mRadioService?.isPlaying ?: false)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onContextStopped() {
        // A bind is released even before its service has connected.
        if (context != null && mBound) {
            mRadioService?.removeOnRadioServiceStateChangedListener(this)
            context.unbindService(this)
            mBound = false
            // With the service cleared, toggle taps do nothing until the next start binds again.
            mRadioService = null
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
        // Only the listener is removed here; mBound stays true, so the stop handler still unbinds.
        mRadioService?.removeOnRadioServiceStateChangedListener(this)
    }

    override fun onStateChanged(state: RadioService.RadioServiceState) {
        when (state) {
            RadioService.RadioServiceState.PLAYING -> changePlayPauseWithoutCallingListener(true)
            else -> changePlayPauseWithoutCallingListener(false)
        }
    }

    private fun changePlayPauseWithoutCallingListener(shouldPlay: Boolean) {
        // The listener is removed first so that setting isChecked from service state does not call
        // playPauseClicked and send the command back to the service.
        findViewById<ToggleButton>(R.id.playPauseButton).setOnCheckedChangeListener(null)
        findViewById<ToggleButton>(R.id.playPauseButton).isChecked = shouldPlay
        setPlayPauseCheckChangeListener()
    }

    private fun setPlayPauseCheckChangeListener() {
        findViewById<ToggleButton>(R.id.playPauseButton).setOnCheckedChangeListener { _, isChecked ->
            playPauseClicked(isChecked)
        }
    }

    private fun playPauseClicked(shouldPlay: Boolean) {
        mRadioService?.apply {
            // A tap while playing or buffering always pauses, whatever the new checked state;
            // otherwise checked starts the radio and unchecked pauses it.
            if (isPlaying || isBuffering) {
                pauseRadio()
            } else {
                if (shouldPlay) {
                    startRadio()
                } else {
                    pauseRadio()
                }
            }
        }
    }
}

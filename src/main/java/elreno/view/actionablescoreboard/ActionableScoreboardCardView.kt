/*
 * Renders an event descriptor as a clickable card, using either the versus stat view or a
 * title-and-image layout. The live or pregame text is set through the layout chosen. initialize()
 * validates the buttons, picks the layout and fills one or two button slots. When one of those
 * buttons plays an episode, it registers the card as a lifecycle observer of its context, so the
 * card binds to RadioService on ON_START and unbinds on ON_STOP. Connection and radio-state
 * callbacks feed setupNowPlayingBars, which animates the matching button while its broadcast
 * plays. That method acts only when mRadioService is set and mServiceBound is true.
 */
package elreno.view.actionablescoreboard

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.IBinder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.sportinginnovations.elreno.core.R
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ActionableEventDescriptor
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ButtonDescriptor
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.NavigationType
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.VersusMetadata

import java.util.UUID

import elreno.ElrenoConfig
import elreno.module.media.view.RadioService
import elreno.util.LocalizedStringUtil
import elreno.util.ResourceUtil
import elreno.util.ViewDescriptorUtils
import elreno.view.SimpleAssetImageView
import elreno.view.described.ButtonListEntryView
import elreno.view.described.MultiFeaturedStatVersusView
import elreno.view.googleCard.ElrenoCardView

/**
 * The card itself is the ServiceConnection and the radio listener, so the same instance is passed
 * to bindService, unbindService and the add and remove listener calls.
 */
class ActionableScoreboardCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ElrenoCardView<ActionableEventDescriptor>(context, attrs, defStyleAttr), LifecycleObserver, ServiceConnection, RadioService.OnRadioServiceStateChangedListener {

    /**
     * Assigned at the end of initialize(); null means a card tap runs only the superclass
     * handling.
     */
    private var mOnClick: View.OnClickListener? = null
    /**
     * The first of the first two buttons whose navigation type is PLAY_EPISODE; its descriptor is
     * compared by equality to find the slot that shows the audio animation.
     */
    private var mPlayEpisodeButton : ButtonDescriptor? = null
    private val mCallToActionColor: Int = ElrenoConfig.callToActionColor(context)
    /**
     * Holds the result of bindService and guards both against binding twice in one start and
     * against unbinding when nothing is bound.
     */
    private var mServiceBound: Boolean = false
    /**
     * Set from the binder in onServiceConnected.
     */
    private var mRadioService : RadioService? = null

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.actionable_scoreboard_card, this)
    }

    /**
     * Always true, so the card takes taps even when mOnClick ends up null.
     */
    override fun isClickable(): Boolean {
        return true
    }

    override fun onCardClicked() {
        super.onCardClicked()
        mOnClick?.onClick(this)
    }

    override fun shouldUpdate(oldData: ActionableEventDescriptor?, newData: ActionableEventDescriptor?): Boolean {
        // Uses equals on the descriptors; two nulls count as unchanged, and a null paired with a
        // non-null counts as changed.
        return oldData != newData
    }

    override fun initialize() {

        val sportTypeTextView = findViewById<TextView>(R.id.sportTypeTextView)
        sportTypeTextView.text = data.sportType

        //Setup Venue TextView
        val venueTextView = findViewById<TextView>(R.id.venueTextView)
        venueTextView.text = data.location

        //Universal Non Stat View Setup
        val nonStatImageView = findViewById<SimpleAssetImageView>(R.id.nonStatEventImage)
        nonStatImageView.setRetainImage(true)

        //setup our buttons and null out if they are invalid
        data.firstButton = validatePlayButton(data.firstButton)
        data.secondButton = validatePlayButton(data.secondButton)

        // A missing versus picks the title-and-image layout; otherwise the stat layout is filled
        // from the versus metadata.
        if (data.versus == null) {
            setupNonStatEvent()
        } else {
            setupStatEvent(data.versus!!)
        }

        //only check the first two buttons for the navigation value
        val buttonsToCheck = arrayListOf(data.firstButton, data.secondButton)
        // Returns null when neither button plays an episode; when both do, the first button wins.
        mPlayEpisodeButton = buttonsToCheck.firstOrNull { it?.navigationType == NavigationType.PLAY_EPISODE }

        //bind to our radio service if we have a button
        mPlayEpisodeButton?.let {
            // Cards without a play-episode button never touch the lifecycle or the radio service.
            bindServiceIfContextIsValid()
        }

        // With one button left after validation, it always fills the first slot, whichever slot it
        // came from.
        if (data.firstButton == null) {
            setupOneButtonState(data.secondButton!!)
        } else if (data.secondButton == null) {
            setupOneButtonState(data.firstButton!!)
        } else {
            // Both slots are filled, and the second slot and divider are set visible, because a
            // one-button pass may have hidden them on this same view.
            val firstBtn = findViewById<ButtonListEntryView>(R.id.firstButton)
            firstBtn.init(data.firstButton, mCallToActionColor)

            val secondBtn = findViewById<ButtonListEntryView>(R.id.secondButton)
            secondBtn.init(data.secondButton, mCallToActionColor)
            secondBtn.visibility = View.VISIBLE

            val buttonDivider = findViewById<View>(R.id.buttonDivider)
            buttonDivider.visibility = View.VISIBLE
        }

        // A recycled card drops the previous event's navigation when this one has none.
        mOnClick = if (ViewDescriptorUtils.isValidNavigation(data)) ViewDescriptorUtils.generateNavigation(context, data) else null
    }

    private fun validatePlayButton (button : ButtonDescriptor?) : ButtonDescriptor? {
        // Keeps the button only when ViewDescriptorUtils.isValidButton accepts it, and returns
        // null otherwise.
        return button.takeUnless { !ViewDescriptorUtils.isValidButton(it) }
    }

    private fun bindServiceIfContextIsValid () {
        (context as? LifecycleOwner)?.let {
            it.lifecycle.apply {
                addObserver(this@ActionableScoreboardCardView)
                // The service is bound only when the owner is already at least STARTED. The
                // observer is registered either way, so ON_STOP can unbind and ON_START bind again.
                if (currentState.isAtLeast (Lifecycle.State.STARTED))
                    onContextStarted()
            }
        }
    }

    /**
     * Binds once per start: an observer added to a started owner is told ON_START at once.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onContextStarted() {
        // Stops a second bind when ON_START arrives again while still bound, for example right
        // after the direct call in bindServiceIfContextIsValid.
        if (mServiceBound) return
        // A false result leaves the flag clear, so the next ON_START tries to bind again.
        mServiceBound = context.bindService(Intent(context, RadioService::class.java), this, Context.BIND_AUTO_CREATE)
    }

    private fun setupOneButtonState (button : ButtonDescriptor) {
        val firstBtn = findViewById<ButtonListEntryView>(R.id.firstButton)
        firstBtn.init(button, mCallToActionColor)

        val secondBtn = findViewById<ButtonListEntryView>(R.id.secondButton)
        // The second slot and its divider are hidden, not cleared, so they keep whatever they
        // showed before.
        secondBtn.visibility = View.GONE

        val buttonDivider = findViewById<View>(R.id.buttonDivider)
        buttonDivider.visibility = View.GONE
    }

    private fun setupStatEvent(metaData: VersusMetadata) {
        val nonStatLayout = findViewById<LinearLayout>(R.id.nonStatLayout)
        // Hides the title-and-image layout and title, and shows the versus view and the situation
        // row, before the live or pregame text is set.
        nonStatLayout.visibility = View.GONE

        val statVersusView = findViewById<MultiFeaturedStatVersusView>(R.id.statVersusView)
        statVersusView.visibility = View.VISIBLE

        val nonStatTitle = findViewById<TextView>(R.id.nonStatEventTitle)
        nonStatTitle.visibility = View.GONE

        val situationDivider = findViewById<View>(R.id.situationDivider)
        situationDivider.visibility = View.VISIBLE

        val nonStatSituationLayout = findViewById<LinearLayout>(R.id.currentSituationLayout)
        nonStatSituationLayout.visibility = View.VISIBLE

        //Setup State
        statVersusView.init(ViewDescriptorUtils.createVersusFromMetadata(metaData))
        // The live flag alone chooses between the live text (period and clock) and the pregame
        // text (time and date).
        if (data.live) {
            setupLiveState()
        } else {
            setupPregameState()
        }
    }

    private fun setupNonStatEvent() {
        val nonStatLayout = findViewById<LinearLayout>(R.id.nonStatLayout)
        nonStatLayout.visibility = View.VISIBLE

        val statVersusView = findViewById<MultiFeaturedStatVersusView>(R.id.statVersusView)
        statVersusView.visibility = View.GONE

        val situationDivider = findViewById<View>(R.id.situationDivider)
        situationDivider.visibility = View.VISIBLE

        val nonStatSituationLayout = findViewById<LinearLayout>(R.id.currentSituationLayout)
        nonStatSituationLayout.visibility = View.VISIBLE

        // In this layout the live case shows a fixed live label and no clock, while the pregame
        // case shows the time label from data.time and the date from data.date in the clock view.
        if (data.live) {
            val currentPeriodView = findViewById<TextView>(R.id.currentPeriod)
            currentPeriodView.visibility = View.VISIBLE

            val futureTimeLabel = findViewById<TextView>(R.id.futureTimeTextView)
            futureTimeLabel.visibility = View.GONE

            val clockTextView = findViewById<TextView>(R.id.clock)
            // Blanking the clock keeps a reused view from showing the clock text of an earlier
            // binding.
            clockTextView.text = ""

            val currentPeriod = findViewById<TextView>(R.id.currentPeriod)
            currentPeriod.text = context.getString(R.string.live_text)
        } else {
            val currentPeriodView = findViewById<TextView>(R.id.currentPeriod)
            currentPeriodView.visibility = View.GONE

            val futureTimeLabel = findViewById<TextView>(R.id.futureTimeTextView)
            futureTimeLabel.visibility = View.VISIBLE
            futureTimeLabel.text = ViewDescriptorUtils.generateDateTimeStringFromWrapper(context, data.time)

            val clockTextView = findViewById<TextView>(R.id.clock)
            clockTextView.text = ViewDescriptorUtils.generateDateTimeStringFromWrapper(context, data.date)
        }

        val eventTitle = findViewById<TextView>(R.id.nonStatEventTitle)
        eventTitle.visibility = View.VISIBLE
        eventTitle.text = LocalizedStringUtil.getString(context, data.title)

        val eventImage = findViewById<SimpleAssetImageView>(R.id.nonStatEventImage)
        // A missing image passes a null link on to loadExternalAsset.
        eventImage.loadExternalAsset(data.image?.externalLink)
    }

    private fun setupLiveState() {
        val currentPeriodView = findViewById<TextView>(R.id.currentPeriod)
        currentPeriodView.visibility = View.VISIBLE

        val futureTimeLabel = findViewById<TextView>(R.id.futureTimeTextView)
        futureTimeLabel.visibility = View.GONE

        val period = data.period
        // An empty or null period falls back to the localized live text; for example, a period of
        // "Q3" is shown as is, while "" shows live_text.
        if (period.isNullOrEmpty()) {
            currentPeriodView.text = context.getString(R.string.live_text)
        } else {
            currentPeriodView.text = period
        }

        val clockTextView = findViewById<TextView>(R.id.clock)
        clockTextView.text = data.clock

        //set initial scores here
        data?.versus?.let {
            val versusView = findViewById<MultiFeaturedStatVersusView>(R.id.statVersusView)
            // Builds the versus again from the same metadata so the versus view gets live scores,
            // after init() drew the base view.
            versusView.handleEventLive(ViewDescriptorUtils.createVersusFromMetadata(it))
        }

    }

    private fun setupPregameState() {
        val currentPeriodView = findViewById<TextView>(R.id.currentPeriod)
        currentPeriodView.visibility = View.GONE

        val futureTimeLabel = findViewById<TextView>(R.id.futureTimeTextView)
        futureTimeLabel.visibility = View.VISIBLE
        futureTimeLabel.text = ViewDescriptorUtils.generateDateTimeStringFromWrapper(context, data.time)

        val clockTextView = findViewById<TextView>(R.id.clock)
        clockTextView.text = ViewDescriptorUtils.generateDateTimeStringFromWrapper(context, data.date)

        //set initial scores here
        data?.versus?.let {
            val versusView = findViewById<MultiFeaturedStatVersusView>(R.id.statVersusView)
            // The same metadata is handed to the pregame handler, so scores show in their pregame
            // form.
            versusView.handlePreGameEvent(ViewDescriptorUtils.createVersusFromMetadata(it))
        }

    }

    override fun isValidObject(obj: ActionableEventDescriptor?) : Boolean {
        // A null descriptor is never valid; otherwise the descriptor decides for itself.
        return obj?.hasValidData() ?: false
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // The cast expects the local RadioBinder that RadioService returns from its bind.
        mRadioService = (service as RadioService.RadioBinder).service
        mRadioService?.addOnRadioServiceStateChangedListener(this)
        // Refreshes at once as if PREPARING, so a card whose broadcast is already current starts
        // animating before any state callback arrives.
        setupNowPlayingBars(RadioService.RadioServiceState.PREPARING)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // Only the listener is removed here; mServiceBound keeps its value, so ON_STOP still
        // unbinds.
        mRadioService?.removeOnRadioServiceStateChangedListener(this)
    }

    override fun onStateChanged(state: RadioService.RadioServiceState) {
        setupNowPlayingBars(state)
    }

    private fun setupNowPlayingBars(state: RadioService.RadioServiceState) {
        val service = mRadioService

        // A callback arriving after ON_STOP has cleared the flag is ignored, even though
        // mRadioService still holds the service.
        if(service == null || !mServiceBound) return

        mPlayEpisodeButton?.let {
            // The button's navigation value is read as a URI, and its id query parameter is parsed
            // as the broadcast UUID to compare with the current broadcast.
            val id = UUID.fromString(Uri.parse(it.navigationValue).getQueryParameter("id"))
            val currentBroadcast = service.getCurrentBroadcast()
            // The animation runs only for the same broadcast id in the PLAYING or PREPARING state;
            // any other state or broadcast restores the static icon.
            if (currentBroadcast != null && id == currentBroadcast.id && (RadioService.RadioServiceState.PLAYING == state || RadioService.RadioServiceState.PREPARING == state)) {
                context?.let {
                    // The finished drawable arrives through animationCreationListener, which puts
                    // it on the play button.
                    ResourceUtil.buildDefaultAudioAnimation(it, ::animationCreationListener)
                }
            } else {
                stopAudioAnimation()
            }
        }
    }

    private fun animationCreationListener(animationDrawable : AnimationDrawable?) {
        // A null drawable leaves the button as it is.
        if(animationDrawable == null) return

        mPlayEpisodeButton?.let {
            // Nothing happens when neither slot holds the play descriptor.
            getPlayButton()?.apply {
                setDrawable(animationDrawable)
                animationDrawable.start()
            }
        }
    }

    private fun stopAudioAnimation() {
        mPlayEpisodeButton?.let {
            // The button gets back its descriptor and the call-to-action color in place of the
            // animation.
            getPlayButton()?.apply { setDrawable(it, mCallToActionColor) }
        }
    }

    private fun getPlayButton(): ButtonListEntryView? {
        mPlayEpisodeButton?.let {
            // The first slot is checked before the second, matching the order in which
            // mPlayEpisodeButton was chosen.
            if (it == findViewById<ButtonListEntryView>(R.id.firstButton).buttonDescriptor) return findViewById(R.id.firstButton)
        }

        mPlayEpisodeButton?.let {
            if (it == findViewById<ButtonListEntryView>(R.id.secondButton).buttonDescriptor) return findViewById(R.id.secondButton)
        }

        return null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onContextStopped() {
        if(context == null || !mServiceBound) return

        // Clearing the flag makes a repeated ON_STOP a no-op and stops later radio callbacks from
        // touching the drawable. The service lets go of this card, which the next start binds again.
        mRadioService?.removeOnRadioServiceStateChangedListener(this)
        // Unbinding lets the service drop this connection; the card binds again on the next
        // ON_START, which the observer still receives.
        context.unbindService(this)
        mServiceBound = false
    }
}

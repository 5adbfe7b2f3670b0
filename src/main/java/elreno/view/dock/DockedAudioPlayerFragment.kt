/*
 * Hosts a DockedAudioPlayerView for one episode. The episode is kept in the fragment arguments
 * under the key extra_episode, so a recreated fragment can rebuild the dock, and the dock slides
 * on enter and on exit.
 */
package elreno.view.dock

import android.os.Bundle
import android.transition.Slide
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.EpisodeDescriptor

class DockedAudioPlayerFragment : Fragment() {
    companion object {
        fun newInstance(episode: EpisodeDescriptor): DockedAudioPlayerFragment {
            val fragment = DockedAudioPlayerFragment()
            val args = Bundle()
            args.putParcelable("extra_episode", episode)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Requires arguments holding an episode, as set by newInstance; otherwise the non-null
        // assertions throw.
        val episodeDescriptor = arguments!!.getParcelable<EpisodeDescriptor>("extra_episode")!!
        val context = inflater.context
        val audioDockView = DockedAudioPlayerView(context)
        audioDockView.init(episodeDescriptor)
        return audioDockView
    }

    override fun getEnterTransition(): Any? {
        return Slide()
    }

    override fun getExitTransition(): Any? {
        return Slide()
    }

    /**
     * Re-running init on the existing view keeps its service binding. The arguments keep the new
     * episode for a recreated dock.
     */
    fun updateEpisode(episode: EpisodeDescriptor) {
        arguments!!.putParcelable("extra_episode", episode)
        // Requires the view made in onCreateView to exist; the cast throws if this is called
        // before that view is created or after it is destroyed.
        val dockedAudioPlayer = view as DockedAudioPlayerView
        dockedAudioPlayer.init(episode)
    }
}

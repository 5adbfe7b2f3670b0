package elreno.util

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

/**
 * Shared preferences that are used to store and retrive audio related data.
 */
object ElrenoAudioPreferences {

  private fun getPrefs(context: Context): SharedPreferences =
    context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

  /**
   * The key is "audio" followed by the id, so each UUID gets its own entry.
   */
  private fun createAudioKey(audioId: String) = AUDIO_KEY.format(audioId)

  /**
   * Clears all cached information from shared preferences
   */
  fun clear(context: Context) {
    // Removes every key in this preferences file. apply() writes in the background.
    getPrefs(context).edit().clear().apply()
  }

  /**
   * Saves audio duration for the audio with id [id]
   */
  fun addAudioDuration(context: Context, id: UUID, audioDuration: Int) {
    getPrefs(context).edit().putInt(createAudioKey(id.toString()), audioDuration).apply()
  }

  fun clearAudioDuration(context: Context, id: UUID) {
    // Stores 0 instead of removing the key. A read returns 0 either way.
    addAudioDuration(context, id, 0)
  }

  /**
   * Returns the last saved duration for the audio with id [id].
   * If there is no saved duration for the audio this will return 0.
   */
  fun getAudioDuration(context: Context, id: UUID): Int {
    return getPrefs(context).getInt(createAudioKey(id.toString()), 0)
  }

  private const val PREFS_NAME = "elreno_audio_prefs"
  private const val AUDIO_KEY = "audio%s"
}

package elreno.util

import android.os.AsyncTask
import android.text.Html
import android.text.SpannableString
import android.text.Spanned

/**
 * AsyncTask for converting HTML text into a Spanned instance through Html::fromHtml().
 * The results are provided via a constructor provided callback instance.
 */
class SpannableFromHtmlTask(private val htmlString: String, private val callback: SpanFromHtmlCallback): AsyncTask<Void, Void, Spanned>() {

  /**
   * Runs off the main thread; the HTML is parsed with the platform's default flags.
   */
  override fun doInBackground(vararg params: Void?): Spanned {
    return Html.fromHtml(htmlString)
  }

  override fun onPostExecute(spanned: Spanned?) {
    super.onPostExecute(spanned)
    useResult(spanned)
  }

  /**
   * Cancellation still reports back, so the callback fires whether or not the task finishes.
   */
  override fun onCancelled(spanned: Spanned?) {
    super.onCancelled(spanned)
    useResult(spanned)
  }

  /**
   * A null result falls back to the raw HTML as plain text, so callers always get a Spanned.
   */
  private fun useResult(spanned: Spanned?) {
    if (spanned != null) {
      callback.onFinish(spanned)
    } else {
      callback.onFinish(SpannableString(htmlString))
    }
  }

  interface SpanFromHtmlCallback {
    fun onFinish(spanned: Spanned)
  }
}

/*
 * Turns taps on a TextView into clicks on clickable spans: touch coordinates become a character
 * offset in the view's layout, which is looked up in the given spannable, so that spannable's
 * offsets must match the displayed text.
 */
package elreno.view

import android.annotation.SuppressLint
import android.text.Selection
import android.text.Spannable
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

class SpannableTouchListener(private val spannable: Spannable) : View.OnTouchListener {

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouch(view: View?, event: MotionEvent): Boolean {
    val action = event.action

    if (view !is TextView) {
      return false
    }

    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
      var x = event.x.toInt()
      var y = event.y.toInt()

      // Subtracting padding and adding scroll puts the point in layout coordinates.
      x -= view.totalPaddingLeft
      y -= view.totalPaddingTop

      x += view.scrollX
      y += view.scrollY

      val layout = view.layout
      val line = layout.getLineForVertical(y)
      val off = layout.getOffsetForHorizontal(line, x.toFloat())

      // link span exists for clickable span
      val links = spannable.getSpans(off, off, ClickableSpan::class.java)

      if (links.isNotEmpty()) {

        if (action == MotionEvent.ACTION_UP) {
          // With overlapping spans, only the first found is clicked.
          links[0].onClick(view)
        } else if (action == MotionEvent.ACTION_DOWN) {
          Selection.setSelection(spannable, spannable.getSpanStart(links[0]), spannable.getSpanEnd(links[0]))
        }

        return true

      } else {
        Selection.removeSelection(spannable)
      }
    }

    // Other actions, such as moves, and taps off links fall through to the view.
    return false
  }
}

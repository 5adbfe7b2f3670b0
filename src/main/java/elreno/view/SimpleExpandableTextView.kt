package elreno.view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sportinginnovations.elreno.core.R

/**
 * An expanding text view that handles custom text in expanded and collapsed states.
 */
class SimpleExpandableTextView: LinearLayout {
  constructor(context: Context): this(context, null)
  constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
    LayoutInflater.from(context).inflate(R.layout.simple_expandable_textview, this, true)

    findViewById<TextView>(R.id.readMoreView).setOnClickListener(this::onClick)
  }

  /**
   * Each new text starts collapsed at two lines, with the read-more label restored.
   */
  fun setText(text: Spanned) {
    // Collapse view in case it has been expanded
    findViewById<TextView>(R.id.expandingView).maxLines = 2
    // Text for read more button
    findViewById<TextView>(R.id.readMoreView).setText(R.string.info_card_read_more)

    // Trimming keeps leading and trailing whitespace from using up the two collapsed lines.
    findViewById<TextView>(R.id.expandingView).text = text.trim()

    // valueOf reuses the instance when the text is already a SpannableString and copies it
    // otherwise. The trimmed text is the one shown, so its offsets match the layout's.
    val spannable = SpannableString.valueOf(text.trim())
    findViewById<TextView>(R.id.expandingView).setOnTouchListener(SpannableTouchListener(spannable))
  }

  fun onClick(ignored: View) {
    // Int.MAX_VALUE marks the expanded state. Any smaller limit counts as collapsed.
    if (findViewById<TextView>(R.id.expandingView).maxLines < Int.MAX_VALUE) {
      findViewById<TextView>(R.id.expandingView).maxLines = Int.MAX_VALUE
      findViewById<TextView>(R.id.readMoreView).setText(R.string.read_less)
    } else {
      findViewById<TextView>(R.id.expandingView).maxLines = 2
      findViewById<TextView>(R.id.readMoreView).setText(R.string.info_card_read_more)
    }
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    // Runs after every layout, so the button follows the current text and line limit.
    if (findViewById<TextView>(R.id.expandingView) != null && findViewById<TextView>(R.id.expandingView).layout != null) {
      val lineCount = findViewById<TextView>(R.id.expandingView).layout.lineCount
      // An ellipsis on the last line means the text is cut off, so the button is shown. It is
      // hidden only while collapsed, so an expanded view keeps it for collapsing.
      if (findViewById<TextView>(R.id.expandingView).layout.getEllipsisCount(lineCount - 1) > 0) {
        findViewById<TextView>(R.id.readMoreView).visibility = View.VISIBLE
      } else if (findViewById<TextView>(R.id.expandingView).maxLines == 2) {
        findViewById<TextView>(R.id.readMoreView).visibility = View.GONE
      }
    }
  }
}

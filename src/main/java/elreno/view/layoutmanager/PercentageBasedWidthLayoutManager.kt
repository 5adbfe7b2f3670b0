package elreno.view.layoutmanager

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.ceil

/**
 * A horizontal LinearLayoutManager in which each child takes widthPercent of the manager's width.
 */
class PercentageBasedWidthLayoutManager(private val widthPercent: Double = 0.5, context: Context)
    : LinearLayoutManager(context, HORIZONTAL, false) {

    // Sizes every child to a fixed share of the layout manager's width
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
        return lp?.apply {
            // The width is rounded up: a width of 1001 px at 0.4 gives 400.4, so each child gets
            // 401 px. The method returns true for any non-null lp.
            val ceil = ceil(this@PercentageBasedWidthLayoutManager.width * widthPercent)
            width = ceil.toInt()
        } != null
    }

}

package syretor.com.librarybase.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import syretor.com.librarybase.R

/**
 * RecyclerView with shortcuts for the usual layout managers and the app's default divider.
 */
class MyRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        RecyclerView(context, attrs, defStyle) {

    /** Vertical list. */
    fun setLinearLayoutManager() {
        layoutManager = LinearLayoutManager(context)
    }

    /** Vertical grid with spanCount columns. */
    fun setGridLayoutManager(spanCount: Int) {
        layoutManager = GridLayoutManager(context, spanCount)
    }

    /** Divider drawn with R.drawable.rv_divider between items, along the layout manager's orientation. */
    fun addDefaultDivider() {
        // GridLayoutManager extends LinearLayoutManager, so grids also use their orientation. With
        // any other manager, or none yet, the divider is vertical.
        val orientation = (layoutManager as? LinearLayoutManager)?.orientation ?: DividerItemDecoration.VERTICAL
        val divider = DividerItemDecoration(context, orientation)
        // If the drawable cannot be loaded, DividerItemDecoration keeps the theme's listDivider.
        ContextCompat.getDrawable(context, R.drawable.rv_divider)?.let { divider.setDrawable(it) }
        // Every call adds another decoration, so calling this twice draws each divider twice.
        addItemDecoration(divider)
    }
}

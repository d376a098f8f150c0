package pdb.app.base.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

/**
 * A plain page activity with one fragment container ([CONTAINER_ID]); [isSubPage] marks a page
 * opened over another.
 */
open class BaseActivity(val isSubPage: Boolean = false) : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER_ID })
    }

    companion object {
        val CONTAINER_ID = View.generateViewId()
    }
}

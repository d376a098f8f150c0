/*
 * Lists one of the user's collections. It fetches the interests, takes the profile list or the
 * subcategory list depending on the "type" extra, and adds one text row per item into a scrolling
 * column. A failed call shows an error toast.
 */
package pdb.app.user.setting

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pdb.app.common.BaseUserActivity
import pdb.app.user.UserProfileApi
import unnamed.CollectionType
import unnamed.NetworkModule
import unnamed.localized
import unnamed.showErrorToast
import unnamed.throwIfFailed

/**
 * A collection of the user's (Router.toCollection, extras "uid", "type", "folderId"): its profiles
 * or subcategories, as the server holds the user's interests, listed.
 */
class CollectionActivity : BaseUserActivity(true) {

    override fun setupContent(savedInstanceState: Bundle?) {
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        findViewById<FrameLayout>(CONTAINER_ID)!!.addView(ScrollView(this).apply { addView(list) })
        lifecycleScope.launch {
            runCatching { NetworkModule.retrofit.create(UserProfileApi::class.java).interests().also { it.error.throwIfFailed() }.data }
                .onSuccess { data ->
                    val items = if (intent.getStringExtra("type") == CollectionType.PROFILE.text) data?.profile else data?.subcategory
                    // The localized tag is shown when present, otherwise the raw tag; a null list
                    // adds no rows.
                    items.orEmpty().forEach { list.addView(TextView(this@CollectionActivity).apply { text = it.tagI18n?.localized() ?: it.tag }) }
                }
                .onFailure { it.showErrorToast() }
        }
    }
}

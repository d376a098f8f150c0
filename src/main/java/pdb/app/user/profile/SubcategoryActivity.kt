/*
 * Shows a subcategory page built in code. On setup it fetches the subcategory named by the "id"
 * extra, then adds its name as a heading and one text row per profile into a scrolling column. A
 * failed call or a null body ends in an error toast and leaves the column empty.
 */
package pdb.app.user.profile

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pdb.app.base.router.Router
import pdb.app.common.BaseUserActivity
import pdb.app.repo.profile.ProfileApi
import unnamed.ServiceFactory
import unnamed.showErrorToast
import unnamed.throwIfFailed

/** A subcategory's page (Router.toSubcategory, extra "id"): its name and its profiles; a row opens the profile. */
class SubcategoryActivity : BaseUserActivity(true) {

    override fun setupContent(savedInstanceState: Bundle?) {
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // The scroll view wraps the column so a long profile list can scroll inside the base
        // activity's container.
        findViewById<FrameLayout>(CONTAINER_ID)!!.addView(ScrollView(this).apply { addView(list) })
        lifecycleScope.launch {
            // The error check runs before data is read, and a null data throws at !!, so either
            // case lands in onFailure rather than in the list.
            runCatching { ServiceFactory.retrofit().create(ProfileApi::class.java).subcategory(intent.getStringExtra("id")!!).also { it.error.throwIfFailed() }.data!! }
                .onSuccess { page ->
                    list.addView(TextView(this@SubcategoryActivity).apply { text = page.name; textSize = 20f })
                    // A null profile list leaves only the heading.
                    page.profiles.orEmpty().forEach { profile ->
                        list.addView(TextView(this@SubcategoryActivity).apply {
                            text = profile.name
                            // Each row passes its profile id with "subcategory" to the router.
                            setOnClickListener { Router.toPersonality(profile.id, "subcategory") }
                        })
                    }
                }
                .onFailure { it.showErrorToast() }
        }
    }
}

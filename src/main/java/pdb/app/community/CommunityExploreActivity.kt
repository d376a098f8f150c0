/*
 * Shows the community explore screen by placing a new HomeCommunityTab fragment, with no tag, as
 * this activity's content.
 */
package pdb.app.community

import android.os.Bundle

import pdb.app.common.BaseUserActivity

import unnamed.replaceFragment

class CommunityExploreActivity : BaseUserActivity(true) {

    override fun setupContent(savedInstanceState: Bundle?) {
        replaceFragment(HomeCommunityTab(), tag = null)
    }
}

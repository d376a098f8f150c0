/*
 * Opens the create-post screen for the given Uri, with the source tag "moment_post" and the other
 * arguments null.
 */
package pdb.app.user

import android.net.Uri

import pdb.app.base.router.Router

object UserProfileCreatePostAction : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        Router.toCreatePost(null, null, null, null, uri, "moment_post")
    }
}

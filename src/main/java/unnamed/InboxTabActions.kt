package unnamed

import pdb.app.base.router.Router

/**
 * What a long tap on the inbox tab does: opens the inbox.
 */
object InboxTabActions {
    fun onLongClick() {
        Router.toInbox()
    }
}

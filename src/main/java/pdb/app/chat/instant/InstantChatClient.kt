package pdb.app.chat.instant

import pdb.app.common.UserContext

/**
 * The connection of the signed-in user to the chat service.
 */
object InstantChatClient {
    var connectedUserId: String? = null
        private set

    fun connect(userContext: UserContext) {
        connectedUserId = userContext.userId
    }
}

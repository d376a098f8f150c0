/*
 * A stateless singleton action that routes to the Wonder chat screen whenever it is invoked.
 */
package pdb.app.user.irl.feed

import pdb.app.base.router.Router

object OpenWonderChatAction : () -> Unit {
    override fun invoke() {
        Router.toWonderChat()
    }
}

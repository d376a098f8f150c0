/*
 * A callback that does nothing, passed to the spannable builder for the progress text.
 */
package pdb.app.user

object UserProfileNoopAction : () -> Unit {
    override fun invoke() {
    }
}

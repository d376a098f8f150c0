/*
 * A callback that does nothing, for places that need a () -> Unit.
 */
package pdb.app.user

object UserProfileEmptyAction : () -> Unit {
    override fun invoke() {
    }
}

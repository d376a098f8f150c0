/*
 * Passes the intro's type link to Router.tryRoute when one is present. A null link does nothing.
 */
package pdb.app.user.irl

import pdb.app.base.router.Router
import pdb.app.repo.user.ChemistryMBTIIntro

class TypeLinkClickHandler(
    private val mbtiIntro: ChemistryMBTIIntro
) : () -> Unit {

    override fun invoke() {
        val route = mbtiIntro.typeLink
        route?.let(Router::tryRoute)
    }
}

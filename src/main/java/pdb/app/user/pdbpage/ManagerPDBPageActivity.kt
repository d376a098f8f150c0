/*
 * An activity that, when its view is initialized, passes a new PDBPageIntroduceFragment to
 * showSelfAtActivity.
 */
package pdb.app.user.pdbpage

import android.os.Bundle
import pdb.app.common.BaseUserActivity
import unnamed.showSelfAtActivity

class ManagerPDBPageActivity: BaseUserActivity(true) {
    override fun onInitView(savedInstanceState: Bundle?) {
        showSelfAtActivity(PDBPageIntroduceFragment())
    }
}

package pdb.app.user.setting.profession

import pdb.app.common.UserContext
import pdb.app.user.setting.ProfileFieldEditor

/** Edits the profession the profile shows. */
class ProfessionFragment : ProfileFieldEditor("work") {
    override fun current() = UserContext.current().userInfo.value?.works()?.display
}

package pdb.app.user.setting.education

import pdb.app.common.UserContext
import pdb.app.user.setting.ProfileFieldEditor

/** Edits the school the profile shows. */
class EducationFragment : ProfileFieldEditor("school") {
    override fun current() = UserContext.current().userInfo.value?.institution()?.display
}

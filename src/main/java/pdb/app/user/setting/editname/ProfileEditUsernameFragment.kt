package pdb.app.user.setting.editname

import pdb.app.common.UserContext
import pdb.app.user.setting.ProfileFieldEditor

/** Edits the user name. */
class ProfileEditUsernameFragment : ProfileFieldEditor("name") {
    override fun current() = UserContext.current().userInfo.value?.name
}

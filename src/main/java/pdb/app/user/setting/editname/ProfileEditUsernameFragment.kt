package pdb.app.user.setting.editname

import kotlinx.coroutines.flow.MutableStateFlow
import pdb.app.common.UserContext
import pdb.app.user.setting.ProfileFieldEditor
import unnamed.AdLoadState

/** Edits the user name; it is saved through the onboarding's user/username call. */
class ProfileEditUsernameFragment : ProfileFieldEditor("name") {
    override fun current() = UserContext.current().userInfo.value?.name

    override fun save(value: String, state: MutableStateFlow<AdLoadState?>) = vm.updateUsername(value, state)
}

package pdb.app.user.setting.personality

import pdb.app.common.UserContext
import pdb.app.user.setting.ProfileFieldEditor

/** Picks the four-letter personality the profile's flairs show. */
class PersonalityPickFragment : ProfileFieldEditor("personality") {
    override fun current() = UserContext.current().userInfo.value?.personalities?.firstOrNull { it.isFourLetter() }?.personality
}

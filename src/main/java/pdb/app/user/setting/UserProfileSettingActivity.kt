/*
 * Hosts a UserProfileSettingFragment as this activity's content, set in onCreate after the base
 * setup.
 */
package pdb.app.user.setting

import android.os.Bundle
import pdb.app.base.ui.BaseActivity
import unnamed.setFragment

class UserProfileSettingActivity : BaseActivity(true) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFragment(UserProfileSettingFragment())
    }
}

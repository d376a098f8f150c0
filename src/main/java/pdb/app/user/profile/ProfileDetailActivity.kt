package pdb.app.user.profile

import android.os.Bundle
import pdb.app.base.ui.BaseActivity
import unnamed.setFragment

/** Hosts the profile page that Router.toPersonality opens (its extras: "id", "source"). */
class ProfileDetailActivity : BaseActivity(true) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            setFragment(ProfileDetailFragment().apply { arguments = Bundle(intent.extras ?: Bundle()) })
        }
    }
}

package pdb.app.user

import android.os.Bundle
import pdb.app.base.ui.BaseActivity
import unnamed.setFragment

/** Hosts the profile that Router.toUser opens (extras "uid", "tab": "moment" opens its Moments tab). */
class UserActivity : BaseActivity(true) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            setFragment(UserProfileFragment.newInstance(intent.getStringExtra("uid")!!).apply {
                requireArguments().putString("tab", intent.getStringExtra("tab"))
            })
        }
    }
}

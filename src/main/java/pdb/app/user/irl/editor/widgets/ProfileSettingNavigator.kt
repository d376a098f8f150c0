/*
 * Invoked as a plain function, it opens the user profile settings.
 */
package pdb.app.user.irl.editor.widgets

import pdb.app.base.router.Router

internal data object ProfileSettingNavigator : () -> Unit {

    override fun invoke() {
        Router.toUserProfileSetting()
    }
}

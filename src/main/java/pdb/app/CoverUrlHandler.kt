package pdb.app

/**
 * Shows the user's cover picture as the user tab's icon.
 */
class CoverUrlHandler(private val activity: HomeActivity) : suspend (String?) -> Unit {
    override suspend fun invoke(value: String?) {
        if (value != null) activity.binding?.homeBottomNavView?.setTabImage(R.id.user, value)
    }
}

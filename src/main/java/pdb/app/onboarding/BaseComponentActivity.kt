package pdb.app.onboarding

import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel

/** An activity whose screen is Compose and whose state is held by [viewModel]. */
abstract class BaseComponentActivity<VM : ViewModel> : ComponentActivity() {
    abstract val viewModel: VM
}

/** The activity's view model of type [VM], made on first use and kept across recreation. */
inline fun <reified VM : ViewModel> ComponentActivity.viewModel(): Lazy<VM> = viewModels<VM>()

/** Which dot of a page indicator is current. */
class DotNavigatorState(initial: Int = 0) {
    var current: Int = initial
}

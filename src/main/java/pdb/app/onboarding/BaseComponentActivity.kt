package pdb.app.onboarding

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel

/** An activity whose screen is Compose and whose state is held by [viewModel]. */
abstract class BaseComponentActivity<VM : ViewModel> : ComponentActivity() {
    abstract val viewModel: VM
}

/** Which dot of a page indicator is current. */
class DotNavigatorState(initial: Int = 0) {
    var current: Int = initial
}

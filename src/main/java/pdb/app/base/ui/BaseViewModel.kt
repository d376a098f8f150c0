package pdb.app.base.ui

import androidx.lifecycle.ViewModel

/** The app's view models; [TAG] names them in logs. */
open class BaseViewModel : ViewModel() {
    val TAG: String = javaClass.simpleName
}

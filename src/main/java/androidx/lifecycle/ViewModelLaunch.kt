package androidx.lifecycle

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import unnamed.AppLog
import kotlinx.coroutines.launch as launchIn

/**
 * Runs [block] in the view model's scope (the app's own helper, placed in this package). A failure
 * ends the job (callers see it in invokeOnCompletion) and is logged; it does not crash the app.
 */
fun ViewModel.launch(block: suspend CoroutineScope.() -> Unit): Job =
    viewModelScope.launchIn(CoroutineExceptionHandler { _, t -> AppLog.error(throwable = t) }, block = block)

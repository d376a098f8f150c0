package pdb.app.profilebase.post

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import unnamed.EditReplyEvent

/** Shared between a post's screens: the reply asked to be edited. */
class SharePostCommentViewModel : ViewModel() {
    val editRequests = MutableStateFlow<EditReplyEvent?>(null)

    fun requestEdit(event: EditReplyEvent) {
        editRequests.value = event
    }
}

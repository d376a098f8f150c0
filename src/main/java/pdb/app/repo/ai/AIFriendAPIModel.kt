package pdb.app.repo.ai

import androidx.lifecycle.ViewModel

/** The AI friends' state shared by the pages that show them. */
class AIFriendAPIModel : ViewModel()

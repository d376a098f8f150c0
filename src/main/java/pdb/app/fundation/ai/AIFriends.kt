package pdb.app.fundation.ai

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.router.Router
import pdb.app.base.wigets.PBDTextView
import pdb.app.profilebase.TextItemAdapter
import pdb.app.repo.ai.AIFriendAPIModel
import pdb.app.repo.analysis.UserTyping

/** What AI friends are related to: a found item and its typings. */
class AIRelatedSource(val source: Router.SearchResult, val typings: List<UserTyping>)

class AIFriendsAdapter : TextItemAdapter<String>({ it })

/** The AI friends section: its title and list; [setup] asks for the friends. */
class AIFriendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val tvTitle = PBDTextView(context)
    private val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) }
    var relatedSource: AIRelatedSource? = null
        private set

    init {
        orientation = VERTICAL
        addView(tvTitle)
        addView(list)
    }

    fun setRelatedSource(source: AIRelatedSource) {
        relatedSource = source
    }

    fun setup(model: AIFriendAPIModel, owner: LifecycleOwner, adapter: AIFriendsAdapter, wikiLink: String, onHint: () -> Unit, load: (Unit) -> Unit) {
        list.adapter = adapter
        tvTitle.setOnClickListener { Router.tryRoute(wikiLink) }
        load(Unit)
    }
}

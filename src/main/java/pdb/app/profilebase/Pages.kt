package pdb.app.profilebase

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show
import pdb.app.repo.profile.ProfileApi
import unnamed.ServiceFactory
import unnamed.logError
import unnamed.throwIfFailed

/** A padded vertical column of [views], the plain pages' and sheets' content. */
fun column(context: Context, vararg views: View): LinearLayout = LinearLayout(context).apply {
    orientation = LinearLayout.VERTICAL
    val pad = (16 * resources.displayMetrics.density).toInt()
    setPadding(pad, pad, pad, pad)
    views.forEach { addView(it) }
}

fun textView(context: Context, text: CharSequence): TextView = TextView(context).apply { this.text = text }

fun button(context: Context, text: CharSequence, onClick: (View) -> Unit): Button =
    Button(context).apply { this.text = text; setOnClickListener(onClick) }

/** The profile's votes per personality as the profile page shared them, a line each. */
fun Fragment.voteBreakdownsColumn(): LinearLayout {
    val breakdowns = ViewModelProvider(requireActivity())[ProfileShareState::class.java].voteBreakdowns().orEmpty()
    return column(requireContext(), *breakdowns.map { textView(requireContext(), "${it.personality}  ${it.count}") }.toTypedArray())
}

/** Runs [call] on the profile API; on success [then], on failure the error toast. */
fun Fragment.callProfileApi(call: suspend ProfileApi.() -> pdb.app.network.Result<*>, then: () -> Unit) {
    lifecycleScope.launch {
        runCatching { ServiceFactory.retrofit().create(ProfileApi::class.java).call().error.throwIfFailed() }
            .onSuccess { then() }
            .onFailure {
                it.logError()
                AppToast.show(it.message ?: "")
            }
    }
}

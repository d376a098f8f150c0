/*
 * Shows the given characters in the fragment's character list and marks the selected one, hiding
 * the list view when there are none.
 */
package pdb.app.user

import android.view.View

class UserProfileCharactersUpdater(private val fragment: UserProfileFragment) :
    (Pair<List<UserCharacterItem>?, String?>?) -> Unit {
    override fun invoke(pair: Pair<List<UserCharacterItem>?, String?>?) {
        fragment.binding.rvCharacters.visibility = if (!pair?.first.isNullOrEmpty()) View.VISIBLE else View.GONE
        val adapter = fragment.characterAdapter
        // A null pair or null list submits an empty list, which clears earlier items.
        adapter.submitList(pair?.first.orEmpty())
        adapter.setSelectedCharacterId(pair?.second)
    }
}

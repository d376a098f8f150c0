/*
 * Feeds the profile's tab list into both the fragment's tab layout and a fragment pager. Setting
 * tabs rebuilds every tab in the layout and notifies the pager. createFragment maps each tab's id
 * to its page fragment, and getItemId derives ids from each tab's hashCode.
 */
package pdb.app.user

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.PDBFragmentStateAdapter

import pdb.app.user.premium.UserPremiumFragment

import unnamed.UserTab
import unnamed.sameAs

class UserProfileTabPagerAdapter(private val fragment: UserProfileFragment) :
    PDBFragmentStateAdapter(fragment) {
    var tabs: List<UserTab> = emptyList()
        set(tabs) {
            // Returns early when the new list matches the old one, so an unchanged list doesn't
            // clear and re-add every tab.
            if (field.sameAs(tabs, UserProfileTabDiffComparator)) {
                return
            }
            field = tabs
            val tabLayout = fragment.binding.tabLayout
            tabLayout.removeAllTabs()
            tabs.forEach { item ->
                val newTab = tabLayout.newTab()
                newTab.text = item.name
                // This is the same id that createFragment matches for this position.
                newTab.id = item.id
                tabLayout.addTab(newTab)
            }
            notifyDataSetChanged()
        }

    override fun createFragment(position: Int): Fragment {
        // A position past the list gives null and falls through to the exception, as does an id
        // with no branch.
        return when (tabs.getOrNull(position)?.id) {
            R.id.tabUserMoments -> {
                UserMomentsTabFragment.newInstance(
                    fragment.userId,
                    fragment.argTag,
                )
            }

            R.id.tabUserHobbies -> UserHobbiesTabFragment.newInstance(
                fragment.userId
            )

            R.id.tabUserIRL -> UserIRLTabFragment.newInstance(fragment.userId)
            R.id.tabUserPremium -> UserPremiumFragment()
            else -> throw RuntimeException("unsupported tab index of $position")
        }
    }

    override fun getItemId(position: Int): Long {
        // Equal tabs give equal ids, so a rebuilt list with the same tabs maps to the same items;
        // different tabs with colliding hash codes would share an id.
        return tabs[position].hashCode().toLong()
    }

    override fun getItemCount(): Int {
        return tabs.size
    }
}

/*
 * Orders overlay actions by ascending index using compareValues, for sorting them before use.
 */
package pdb.app.user.irl.feed

import java.util.Comparator

class ItemOrderComparator : Comparator<HomeFeedsFragment.OverlayAction> {
    override fun compare(o1: HomeFeedsFragment.OverlayAction, o2: HomeFeedsFragment.OverlayAction): Int {
        return compareValues(o1.index, o2.index)
    }
}

/*
 * Wraps a position-to-optional-Int function and forwards every call to it unchanged.
 */
package pdb.app.user.irl.feed

class BlockSeeMoreMapper(val blockSeeMore: (Int) -> Int?) : (Int) -> Int? {

    override fun invoke(position: Int): Int? {
        return blockSeeMore.invoke(position)
    }
}

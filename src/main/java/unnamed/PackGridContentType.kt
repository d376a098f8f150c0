package unnamed

import pdb.app.repo.coin.CoinPack

class PackGridContentType(private val items: List<CoinPack>): Function1<Int, Any?> {
    /**
     * Returns null for every index; an index outside items throws first.
     */
    override fun invoke(index: Int): Any? {
        // Looks up the item but gives no content type for it.
        items[index]
        return null
    }
}

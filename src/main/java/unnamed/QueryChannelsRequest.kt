package unnamed

/**
 * Paging fields are mutable so the same request can be advanced; offset 0 marks the first page.
 */
data class QueryChannelsRequest(
    val filter: ChannelFilter, var offset: Int = 0, var limit: Int,
    val querySort: QuerySort<Channel> = QuerySortByField(),
    var messageLimit: Int = 0, var memberLimit: Int = 0
) : QueryRequest {

    val channels: List<*> = querySort.toSortSpecs()

    var canLoadMore = true
    var canLoadOlder = true
    var loading = false
    override fun updateLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * If this is first page or not.
     *
     * @return True if loading first page, false otherwise.
     */
    fun isFirstPage(): Boolean {
        return offset == 0
    }
}

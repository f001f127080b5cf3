/*
 * Routes each content query to the first registered adapter that claims it, after a readiness
 * check. The constructor stores the config, initializes and registers each adapter it lists,
 * builds an ApiClient from its API settings, then marks the manager ready. All three query methods
 * share the adapter list and the readiness flag. Cleanup tears both down, after which queries
 * return errors, empty flows or false instead of throwing.
 */
package tv.belsario.omni.cms

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import tv.belsario.omni.cms.model.CMSConfig
import tv.belsario.omni.cms.model.CMSResult
import tv.belsario.omni.cms.model.OmniCMSQuery
import tv.belsario.omni.cms.provider.OmniCMSAdapter
import tv.belsario.omni.core.apiclient.ApiClient
import tv.belsario.omni.utils.logging.Logger

class CMSManagerImpl(
    config: CMSConfig
) : CMSManager {
    companion object {
        private const val TAG = "CMSManager"

        private const val ACTION_EXECUTE_QUERY: String = "EXEC-QRY"
        private const val ACTION_SUBSCRIBE_QUERY: String = "SUBS-QRY"
        private const val ACTION_UNSUBSCRIBE_QUERY: String = "UNSUB-QRY"
    }

    /**
     * Kept in the order of config.adapters, which decides priority when several adapters support
     * the same query.
     */
    private val adapters: MutableList<OmniCMSAdapter> = mutableListOf()
    var config: CMSConfig? = null
        private set
    private var isInitialized = false
    var apiClient: ApiClient? = null
        private set

    init {
        // Must be assigned before the loop below, since registerAdapter only initializes an
        // adapter when config is non-null.
        this.config = config
        config.adapters.forEach { adapter ->
            registerAdapter(adapter)
        }

        this.apiClient = ApiClient(config.apiConfig)

        isInitialized = true
    }

    // Adapter management
    private fun registerAdapter(adapter: OmniCMSAdapter) {
        // Config is set by the time the constructor calls this, so each adapter is initialized
        // before it is added.
        config?.let { config ->
            adapter.initialize(config)
        }
        adapters.add(adapter)
    }

    private fun unregisterAdapter(adapter: OmniCMSAdapter) {
        adapter.cleanup()
        adapters.remove(adapter)
    }

    // Query execution
    override suspend fun <T> executeQuery(query: OmniCMSQuery): CMSResult<T> {
        if (!isInitialized) {
            return CMSResult.Error(
                IllegalStateException("CMSManager not initialized"),
                "CMSManager must be initialized before executing queries"
            )
        }
        Logger.i(TAG, ACTION_EXECUTE_QUERY, "query = $query")
        // Linear search: the earliest adapter whose supports returns true handles the query, even
        // if later ones also match.
        val adapter = adapters.firstOrNull { it.supports(query) }
        if (adapter == null) {
            return CMSResult.Error(
                IllegalStateException("No adapter found"),
                "No suitable adapter found for query type: ${query::class.simpleName}"
            )
        }
        return adapter.execute(query)
    }

    override suspend fun <T> subscribeQuery(query: OmniCMSQuery): Flow<CMSResult<T>> {
        if (!isInitialized) {
            // An uninitialized manager or an unmatched query yields a flow that completes without
            // emitting, not an error.
            return emptyFlow()
        }
        Logger.i(TAG, ACTION_SUBSCRIBE_QUERY, "query = $query")
        val adapter = adapters.firstOrNull { it.supports(query) }
        if (adapter == null) {
            return emptyFlow()
        }
        return adapter.subscribe(query)
    }

    override suspend fun unsubscribeQuery(query: OmniCMSQuery): Boolean {
        if (!isInitialized) {
            return false
        }
        Logger.i(TAG, ACTION_UNSUBSCRIBE_QUERY, "query = $query")
        val adapter = adapters.firstOrNull { it.supports(query) }
        if (adapter == null) {
            return false
        }
        return adapter.unsubscribe(query)
    }

    // Cleanup
    override fun cleanup() {
        // Each adapter is cleaned up before the list is emptied; afterwards every query method
        // takes its not-initialized branch.
        adapters.forEach { it.cleanup() }
        adapters.clear()
        isInitialized = false
    }
}

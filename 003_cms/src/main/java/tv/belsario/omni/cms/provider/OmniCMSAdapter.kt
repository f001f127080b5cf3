package tv.belsario.omni.cms.provider

import kotlinx.coroutines.flow.Flow
import tv.belsario.omni.cms.model.CMSConfig
import tv.belsario.omni.cms.model.CMSResult
import tv.belsario.omni.cms.model.OmniCMSQuery

/**
 * CMS provider adapter.
 * Each content backend implements this interface.
 */
interface OmniCMSAdapter {
    /** Applies the CMS configuration to this adapter. */
    fun initialize(configuration: CMSConfig)

    /** Whether this adapter can handle the given query type. */
    fun supports(query: OmniCMSQuery): Boolean

    /** One-shot data fetch. */
    suspend fun <T> execute(query: OmniCMSQuery): CMSResult<T>

    /** Streaming data subscription. */
    suspend fun <T> subscribe(query: OmniCMSQuery): Flow<CMSResult<T>>

    /** Stop a streaming subscription. */
    suspend fun unsubscribe(query: OmniCMSQuery): Boolean

    /** Release resources. */
    fun cleanup()
}

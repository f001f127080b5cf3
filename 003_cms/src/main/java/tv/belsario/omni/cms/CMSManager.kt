/*
 * Contract for running, subscribing to and unsubscribing from content queries, plus a cleanup call
 * that releases resources.
 */
package tv.belsario.omni.cms

import kotlinx.coroutines.flow.Flow
import tv.belsario.omni.cms.model.CMSResult
import tv.belsario.omni.cms.model.OmniCMSQuery

interface CMSManager {
    suspend fun <T> executeQuery(query: OmniCMSQuery): CMSResult<T>
    suspend fun <T> subscribeQuery(query: OmniCMSQuery): Flow<CMSResult<T>>
    suspend fun unsubscribeQuery(query: OmniCMSQuery): Boolean
    fun cleanup()
}

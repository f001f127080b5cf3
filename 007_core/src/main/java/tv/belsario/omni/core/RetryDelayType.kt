/*
 * Names the two retry delay strategies that APIConfig's retryDelayType setting selects.
 */
package tv.belsario.omni.core

enum class RetryDelayType {
    LINEAR, EXPONENTIAL_BACKOFF
}

package tv.belsario.omni.cast

import tv.belsario.omni.cast.applifecycle.BelsarioAppLifecycleAdapter

/**
 * Second-screen (continuity) manager, created by BelsarioOmni from the config's "continuity" group.
 */
interface ContinuityManager {

    /**
     * The adapter the activity hands its AppReadyModel to once it can open what the phone sends.
     */
    fun getBelsarioAppLifecycleAdapter(): BelsarioAppLifecycleAdapter
}

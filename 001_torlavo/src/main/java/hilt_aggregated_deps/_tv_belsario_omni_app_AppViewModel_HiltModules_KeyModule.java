/*
 * Registers the AppViewModel key module in Hilt's ActivityRetainedComponent, not the
 * ViewModelComponent, through an annotation on an empty marker class.
 */
package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityRetainedComponent",
    modules = "tv.belsario.omni.app.AppViewModel_HiltModules.KeyModule"
)
public class _tv_belsario_omni_app_AppViewModel_HiltModules_KeyModule {
}

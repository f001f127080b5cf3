/*
 * Registers the AppViewModel binds module with Hilt's ViewModelComponent through an annotation on
 * an empty marker class.
 */
package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewModelComponent",
    modules = "tv.belsario.omni.app.AppViewModel_HiltModules.BindsModule"
)
public class _tv_belsario_omni_app_AppViewModel_HiltModules_BindsModule {
}

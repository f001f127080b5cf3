/*
 * Registers AppViewModel with Hilt's view-model machinery in two parts. BindsModule puts
 * AppViewModel into a string-keyed ViewModel map in the ViewModel component. KeyModule adds the
 * same key string to a key set in the activity-retained component. The outer class only groups the
 * two modules, and its private constructor keeps it from being instantiated.
 */
package tv.belsario.omni.app;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

@OriginatingElement(
    topLevelClass = AppViewModel.class
)
public final class AppViewModel_HiltModules {
  private AppViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key and the string that KeyModule provides are the same fully qualified class name,
     * so renaming or moving AppViewModel means changing both together.
     */
    @Binds
    @IntoMap
    @StringKey("tv.belsario.omni.app.AppViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(AppViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "tv.belsario.omni.app.AppViewModel";
    }
  }
}

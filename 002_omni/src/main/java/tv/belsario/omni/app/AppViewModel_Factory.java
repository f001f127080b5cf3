/*
 * Supplies AppViewModel instances for Dagger. Both get and newInstance build a fresh AppViewModel
 * with no arguments, while create returns one shared factory.
 */
package tv.belsario.omni.app;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AppViewModel_Factory implements Factory<AppViewModel> {
  @Override
  public AppViewModel get() {
    return newInstance();
  }

  public static AppViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppViewModel newInstance() {
    return new AppViewModel();
  }

  /**
   * The holder class is loaded only on the first call to create, so JVM class initialization
   * builds the single factory lazily and only once.
   */
  private static final class InstanceHolder {
    private static final AppViewModel_Factory INSTANCE = new AppViewModel_Factory();
  }
}

package tv.belsario.omni.epg.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * A view binding class for the layout file {@code epg_placeholder.xml}: the block shown while the
 * guide loads. It has no child views; only its root is bound.
 */
public final class EpgPlaceholderBinding implements ViewBinding {
  private final FrameLayout rootView;

  private EpgPlaceholderBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Bind an existing view to an {@link EpgPlaceholderBinding}; the view is the layout's root.
   */
  public static EpgPlaceholderBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new EpgPlaceholderBinding((FrameLayout) rootView);
  }
}

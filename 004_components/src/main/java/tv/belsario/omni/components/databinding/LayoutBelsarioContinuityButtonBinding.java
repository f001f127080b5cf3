/*
 * Wraps a layout whose root is itself the continuity button, so the binding holds that one view
 * under two names. inflate builds the tree, and bind only checks and casts the root, with no child
 * lookups.
 */
package tv.belsario.omni.components.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import tv.belsario.omni.components.R;
import tv.belsario.screen.ui.api.BelsarioContinuityButton;

public final class LayoutBelsarioContinuityButtonBinding implements ViewBinding {
  @NonNull
  private final BelsarioContinuityButton rootView;

  /**
   * Same object as rootView; bind assigns both from the one passed view.
   */
  @NonNull
  public final BelsarioContinuityButton continuityButton;

  private LayoutBelsarioContinuityButtonBinding(@NonNull BelsarioContinuityButton rootView,
      @NonNull BelsarioContinuityButton continuityButton) {
    this.rootView = rootView;
    this.continuityButton = continuityButton;
  }

  @Override
  @NonNull
  public BelsarioContinuityButton getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBelsarioContinuityButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBelsarioContinuityButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_belsario_continuity_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBelsarioContinuityButtonBinding bind(@NonNull View rootView) {
    // No ids are looked up, so this null check and the cast below are the only failures bind can
    // raise.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any other view type fails here with ClassCastException.
    BelsarioContinuityButton continuityButton = (BelsarioContinuityButton) rootView;

    return new LayoutBelsarioContinuityButtonBinding((BelsarioContinuityButton) rootView,
        continuityButton);
  }
}

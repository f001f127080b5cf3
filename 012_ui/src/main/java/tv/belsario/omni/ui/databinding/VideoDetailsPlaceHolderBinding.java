/*
 * View binding for another placeholder layout with no child references. inflate reads the layout
 * and bind null-checks the root and casts it to ConstraintLayout.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import tv.belsario.omni.ui.R;

/**
 * Binding for video_details_place_holder: a placeholder shown while content loads; only its root is used.
 */
public final class VideoDetailsPlaceHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private VideoDetailsPlaceHolderBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoDetailsPlaceHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoDetailsPlaceHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added to parent if asked, so the binding always wraps the
    // inflated root; attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.video_details_place_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoDetailsPlaceHolderBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check is what rejects a missing root instead of
    // returning a binding around null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new VideoDetailsPlaceHolderBinding((ConstraintLayout) rootView);
  }
}

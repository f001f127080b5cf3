/*
 * Binds the custom nav menu item, whose FrameLayout root is also exposed as customContainer, so
 * bind performs no ID lookups and both references point to one object.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import tv.belsario.omni.ui.R;

public final class ItemNavMenuCustomBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout customContainer;

  private ItemNavMenuCustomBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout customContainer) {
    this.rootView = rootView;
    this.customContainer = customContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNavMenuCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNavMenuCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters here. Adding the view to the parent is
    // done separately, so bind receives the FrameLayout rather than the parent.
    View root = inflater.inflate(R.layout.item_nav_menu_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNavMenuCustomBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This is the same instance as the root, and a root that is not a FrameLayout throws a
    // ClassCastException.
    FrameLayout customContainer = (FrameLayout) rootView;

    return new ItemNavMenuCustomBinding((FrameLayout) rootView, customContainer);
  }
}

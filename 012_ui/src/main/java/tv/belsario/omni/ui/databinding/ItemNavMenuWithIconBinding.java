/*
 * Binds the nav menu item that shows an icon: a FrameLayout root and the ImageView found under it
 * by R.id.nav_icon. Inflation forwards the new root to bind, which throws a NullPointerException
 * carrying the icon's resource name if that view is missing.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.ui.R;

public final class ItemNavMenuWithIconBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView navIcon;

  private ItemNavMenuWithIconBinding(@NonNull FrameLayout rootView, @NonNull ImageView navIcon) {
    this.rootView = rootView;
    this.navIcon = navIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNavMenuWithIconBinding inflate(@NonNull LayoutInflater inflater) {
    // This convenience overload neither resolves layout parameters against a parent nor attaches
    // the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNavMenuWithIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_nav_menu_with_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNavMenuWithIconBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field is named navIcon while the layout ID is nav_icon, and the lookup depends on the
      // layout keeping exactly this ID.
      id = R.id.nav_icon;
      ImageView navIcon = ViewBindings.findChildViewById(rootView, id);
      if (navIcon == null) {
        break missingId;
      }

      return new ItemNavMenuWithIconBinding((FrameLayout) rootView, navIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

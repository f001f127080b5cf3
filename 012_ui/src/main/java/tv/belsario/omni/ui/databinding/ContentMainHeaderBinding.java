package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.ui.R;

/**
 * A view binding class for the layout file {@code content_main_header.xml}.
 */
public final class ContentMainHeaderBinding implements ViewBinding {
  /**
   * Same object as headerContainer, because bind takes the container from the root itself.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * An immutable collection of view binding object references for the views in the object's layout
   * file.
   */
  @NonNull
  public final ImageView appLogo;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final HorizontalGridView topLeftNavMenu;

  @NonNull
  public final HorizontalGridView topRightNavMenu;

  /**
   * Private so that every instance passes the lookups in bind first; that keeps the fields
   * non-null.
   */
  private ContentMainHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView appLogo,
      @NonNull LinearLayout headerContainer, @NonNull HorizontalGridView topLeftNavMenu,
      @NonNull HorizontalGridView topRightNavMenu) {
    this.rootView = rootView;
    this.appLogo = appLogo;
    this.headerContainer = headerContainer;
    this.topLeftNavMenu = topLeftNavMenu;
    this.topRightNavMenu = topRightNavMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new view hierarchy from the specified layout resource file.
   */
  @NonNull
  public static ContentMainHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new view hierarchy from the specified layout resource file and optionally attach it
   * to the {@code parent} view group.
   */
  @NonNull
  public static ContentMainHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the binding's root is always the layout root and
    // never parent.
    View root = inflater.inflate(R.layout.content_main_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an existing view group to a {@link ContentMainHeaderBinding}.
   * <p>
   * The provided {@code rootView} view group will be used as the root view of the binding class.
   */
  @NonNull
  public static ContentMainHeaderBinding bind(@NonNull View rootView) {
    // Records the last id looked up, so the exception names the first missing view in lookup
    // order.
    int id;
    missingId: {
      id = R.id.app_logo;
      ImageView appLogo = ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      // This cast runs before the nav menu lookups. A root that is not a LinearLayout therefore
      // throws ClassCastException, even when later views are also missing.
      LinearLayout headerContainer = (LinearLayout) rootView;

      id = R.id.topLeftNavMenu;
      HorizontalGridView topLeftNavMenu = ViewBindings.findChildViewById(rootView, id);
      if (topLeftNavMenu == null) {
        break missingId;
      }

      id = R.id.topRightNavMenu;
      HorizontalGridView topRightNavMenu = ViewBindings.findChildViewById(rootView, id);
      if (topRightNavMenu == null) {
        break missingId;
      }

      return new ContentMainHeaderBinding((LinearLayout) rootView, appLogo, headerContainer,
          topLeftNavMenu, topRightNavMenu);
    }
    // Only reached by a break out of the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the single-view nav menu item, whose root is itself a TextView, so no child lookup is
 * needed and navText and getRoot return the same object.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import tv.belsario.omni.ui.R;

public final class ItemNavMenuBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView navText;

  private ItemNavMenuBinding(@NonNull TextView rootView, @NonNull TextView navText) {
    this.rootView = rootView;
    this.navText = navText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNavMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNavMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_nav_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNavMenuBinding bind(@NonNull View rootView) {
    // Rejects a null root with a NullPointerException whose message is rootView. With no IDs to
    // search, this is the only check that a view is missing.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails this cast with a ClassCastException.
    TextView navText = (TextView) rootView;

    return new ItemNavMenuBinding((TextView) rootView, navText);
  }
}

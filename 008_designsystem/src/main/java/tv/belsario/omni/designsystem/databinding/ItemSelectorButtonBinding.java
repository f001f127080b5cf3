/*
 * Wraps the item_selector_button layout, whose root is itself a TextView, so the binding exposes
 * that one view twice: as the root and as tvSeasonNumber. inflate inflates detached, optionally
 * adds the view to a parent, and passes it to bind, which does no id lookup.
 */
package tv.belsario.omni.designsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import tv.belsario.omni.designsystem.R;

public final class ItemSelectorButtonBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvSeasonNumber;

  private ItemSelectorButtonBinding(@NonNull TextView rootView, @NonNull TextView tvSeasonNumber) {
    this.rootView = rootView;
    this.tvSeasonNumber = tvSeasonNumber;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectorButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent; otherwise the view is returned unattached.
   */
  @NonNull
  public static ItemSelectorButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_selector_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectorButtonBinding bind(@NonNull View rootView) {
    // Casting null does not throw in Java, so without this check a null root would yield a binding
    // holding nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view itself is the season number text view.
    TextView tvSeasonNumber = (TextView) rootView;

    // Both casts throw ClassCastException when the root is not a TextView.
    return new ItemSelectorButtonBinding((TextView) rootView, tvSeasonNumber);
  }
}

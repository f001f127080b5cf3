/*
 * Binds the view_button_selector layout to a root supplied by the caller: inflate inflates the
 * layout straight into parent and binds parent itself, so getRoot returns that parent rather than
 * a new view. bind needs only the rvSeasons RecyclerView and throws with its resource name when it
 * is absent.
 */
package tv.belsario.omni.designsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.designsystem.R;

public final class ViewButtonSelectorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView rvSeasons;

  private ViewButtonSelectorBinding(@NonNull View rootView, @NonNull RecyclerView rvSeasons) {
    this.rootView = rootView;
    this.rvSeasons = rvSeasons;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * No detached form exists; the two-argument inflate always attaches the content to parent, which
   * is why parent may not be null.
   */
  @NonNull
  public static ViewButtonSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_button_selector, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewButtonSelectorBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.rvSeasons;
      RecyclerView rvSeasons = ViewBindings.findChildViewById(rootView, id);
      if (rvSeasons == null) {
        break missingId;
      }

      // rootView is stored uncast, so any View can serve as root.
      return new ViewButtonSelectorBinding(rootView, rvSeasons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

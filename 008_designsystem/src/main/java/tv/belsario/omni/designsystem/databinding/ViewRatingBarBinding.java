/*
 * Binds the view_rating_bar layout to a caller-owned parent: inflate inflates the layout into
 * parent and binds parent, so the root is that parent. bind resolves the AppCompatRatingBar
 * ratingBar and the TextView tvRating, and throws naming the first one missing.
 */
package tv.belsario.omni.designsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.designsystem.R;

public final class ViewRatingBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatRatingBar ratingBar;

  @NonNull
  public final TextView tvRating;

  private ViewRatingBarBinding(@NonNull View rootView, @NonNull AppCompatRatingBar ratingBar,
      @NonNull TextView tvRating) {
    this.rootView = rootView;
    this.ratingBar = ratingBar;
    this.tvRating = tvRating;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null because it receives the inflated views and becomes the root that bind
   * searches.
   */
  @NonNull
  public static ViewRatingBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_rating_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewRatingBarBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    // Order matters for the message: if both views are absent, ratingBar's id is reported; a break
    // lands on the name lookup and throw below.
    missingId: {
      id = R.id.ratingBar;
      AppCompatRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.tvRating;
      TextView tvRating = ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      return new ViewRatingBarBinding(rootView, ratingBar, tvRating);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

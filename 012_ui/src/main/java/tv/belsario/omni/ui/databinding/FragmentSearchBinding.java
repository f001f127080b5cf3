/*
 * Holds typed references to the views of the search screen so callers do not have to look them up
 * by ID again. Both inflate overloads build the layout and hand its root to bind. bind finds each
 * required child by ID in a fixed order and creates the binding only if every child is present.
 * The root must be a LinearLayout, and it is returned by getRoot and also exposed as
 * searchContainer. If any child is missing, binding stops with a NullPointerException that names
 * that child's ID.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;

import tv.belsario.omni.ui.R;
import tv.belsario.omni.ui.pages.search.keyboard.KeyboardView;
import tv.belsario.omni.ui.pages.search.results.ResultsGridView;
import tv.belsario.omni.ui.pages.search.results.VideoDetailsView;

public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShimmerFrameLayout gridShimmerContainer;

  @NonNull
  public final KeyboardView keyboard;

  @NonNull
  public final ResultsGridView resultsGrid;

  @NonNull
  public final TextView screenTitle;

  /**
   * This is the same object as the root view, cast in bind, not a separate child found by ID.
   */
  @NonNull
  public final LinearLayout searchContainer;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final TextView searchQuery;

  @NonNull
  public final VideoDetailsView videoDetails;

  private FragmentSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ShimmerFrameLayout gridShimmerContainer, @NonNull KeyboardView keyboard,
      @NonNull ResultsGridView resultsGrid, @NonNull TextView screenTitle,
      @NonNull LinearLayout searchContainer, @NonNull ImageView searchIcon,
      @NonNull TextView searchQuery, @NonNull VideoDetailsView videoDetails) {
    this.rootView = rootView;
    this.gridShimmerContainer = gridShimmerContainer;
    this.keyboard = keyboard;
    this.resultsGrid = resultsGrid;
    this.screenTitle = screenTitle;
    this.searchContainer = searchContainer;
    this.searchIcon = searchIcon;
    this.searchQuery = searchQuery;
    this.videoDetails = videoDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Because no parent is passed, the root's layout parameters are not resolved against a
    // container and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false, so the parent only supplies layout parameters and the
    // inflater returns the layout's own root; when attaching is requested, the addView call below
    // does it before binding.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this labelled block
    // leaves id naming the first view not found. For example, if the keyboard is absent, id equals
    // R.id.keyboard when the error is built.
    missingId: {
      id = R.id.gridShimmerContainer;
      ShimmerFrameLayout gridShimmerContainer = ViewBindings.findChildViewById(rootView, id);
      if (gridShimmerContainer == null) {
        break missingId;
      }

      id = R.id.keyboard;
      KeyboardView keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.resultsGrid;
      ResultsGridView resultsGrid = ViewBindings.findChildViewById(rootView, id);
      if (resultsGrid == null) {
        break missingId;
      }

      id = R.id.screenTitle;
      TextView screenTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenTitle == null) {
        break missingId;
      }

      // There is no lookup here because the root itself serves as searchContainer, so a root that
      // is not a LinearLayout fails at this line with a ClassCastException.
      LinearLayout searchContainer = (LinearLayout) rootView;

      id = R.id.searchIcon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.searchQuery;
      TextView searchQuery = ViewBindings.findChildViewById(rootView, id);
      if (searchQuery == null) {
        break missingId;
      }

      id = R.id.videoDetails;
      VideoDetailsView videoDetails = ViewBindings.findChildViewById(rootView, id);
      if (videoDetails == null) {
        break missingId;
      }

      return new FragmentSearchBinding((LinearLayout) rootView, gridShimmerContainer, keyboard,
          resultsGrid, screenTitle, searchContainer, searchIcon, searchQuery, videoDetails);
    }
    // Reached only through a break, this converts the failing ID into its resource name so the
    // exception message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

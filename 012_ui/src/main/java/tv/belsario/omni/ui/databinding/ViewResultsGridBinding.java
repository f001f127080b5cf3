/*
 * Binds a results grid layout: a FrameLayout root holding a loading progress bar and a search
 * results recycler view. The inflate overloads inflate the layout detached, add the root to parent
 * if asked, and then call bind. bind finds both children and returns a holder whose fields are all
 * non-null, or throws naming the first missing id.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.ui.R;
import tv.belsario.omni.ui.pages.search.results.SearchResultsRecyclerView;

// CHECKSTYLE:OFF
public final class ViewResultsGridBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final SearchResultsRecyclerView videoRecyclerView;

  private ViewResultsGridBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar loadingIndicator,
      @NonNull SearchResultsRecyclerView videoRecyclerView) {
    this.rootView = rootView;
    this.loadingIndicator = loadingIndicator;
    this.videoRecyclerView = videoRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewResultsGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewResultsGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView keeps the return value as the
    // layout's own root, which bind expects to be a FrameLayout.
    View root = inflater.inflate(R.layout.view_results_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewResultsGridBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing child.
    int id;
    // If loadingIndicator is present and videoRecyclerView is absent, id equals
    // R.id.videoRecyclerView when the block is left, and that name appears in the exception.
    missingId: {
      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.videoRecyclerView;
      SearchResultsRecyclerView videoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (videoRecyclerView == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless the root is a FrameLayout.
      return new ViewResultsGridBinding((FrameLayout) rootView, loadingIndicator, videoRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
// CHECKSTYLE:ON

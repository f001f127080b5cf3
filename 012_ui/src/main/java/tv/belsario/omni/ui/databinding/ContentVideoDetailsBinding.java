package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.designsystem.views.ButtonSelectorView;
import tv.belsario.omni.ui.R;
import tv.belsario.omni.ui.components.OmniEpisodesRecyclerView;
import tv.belsario.omni.ui.components.OmniVideoFullDetailsView;

/**
 * A view binding class for the layout file {@code content_video_details.xml}.
 */
public final class ContentVideoDetailsBinding implements ViewBinding {
  /**
   * Only cast after all five children are found. A missing child is therefore reported before a
   * wrong root type would be.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * An immutable collection of view binding object references for the views in the object's layout
   * file.
   */
  @NonNull
  public final TextView dummyTextViewForFocus;

  @NonNull
  public final ButtonSelectorView seasonsButtonStackView;

  @NonNull
  public final OmniEpisodesRecyclerView videoDetailsEpisodesRecyclerView;

  @NonNull
  public final LinearLayout videoDetailsSeasonsContainer;

  @NonNull
  public final OmniVideoFullDetailsView videoDetailsView;

  /**
   * Private so that only bind builds instances, after checking that every child exists; that is
   * why each field can stay non-null.
   */
  private ContentVideoDetailsBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView dummyTextViewForFocus, @NonNull ButtonSelectorView seasonsButtonStackView,
      @NonNull OmniEpisodesRecyclerView videoDetailsEpisodesRecyclerView,
      @NonNull LinearLayout videoDetailsSeasonsContainer,
      @NonNull OmniVideoFullDetailsView videoDetailsView) {
    this.rootView = rootView;
    this.dummyTextViewForFocus = dummyTextViewForFocus;
    this.seasonsButtonStackView = seasonsButtonStackView;
    this.videoDetailsEpisodesRecyclerView = videoDetailsEpisodesRecyclerView;
    this.videoDetailsSeasonsContainer = videoDetailsSeasonsContainer;
    this.videoDetailsView = videoDetailsView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflate a new view hierarchy from the specified layout resource file.
   */
  @NonNull
  public static ContentVideoDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new view hierarchy from the specified layout resource file and optionally attach it
   * to the {@code parent} view group.
   */
  @NonNull
  public static ContentVideoDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the returned view is the layout root. Attaching is
    // done by addView, which throws when the flag is true but parent is null.
    View root = inflater.inflate(R.layout.content_video_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an existing view group to a {@link ContentVideoDetailsBinding}.
   * <p>
   * The provided {@code rootView} view group will be used as the root view of the binding class.
   */
  @NonNull
  public static ContentVideoDetailsBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress so the exception can name the first view found
    // missing.
    int id;
    missingId: {
      id = R.id.dummyTextViewForFocus;
      TextView dummyTextViewForFocus = ViewBindings.findChildViewById(rootView, id);
      if (dummyTextViewForFocus == null) {
        break missingId;
      }

      id = R.id.seasonsButtonStackView;
      ButtonSelectorView seasonsButtonStackView = ViewBindings.findChildViewById(rootView, id);
      if (seasonsButtonStackView == null) {
        break missingId;
      }

      id = R.id.videoDetailsEpisodesRecyclerView;
      OmniEpisodesRecyclerView videoDetailsEpisodesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (videoDetailsEpisodesRecyclerView == null) {
        break missingId;
      }

      id = R.id.videoDetailsSeasonsContainer;
      LinearLayout videoDetailsSeasonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoDetailsSeasonsContainer == null) {
        break missingId;
      }

      id = R.id.videoDetailsView;
      OmniVideoFullDetailsView videoDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (videoDetailsView == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a NestedScrollView. The lookups above
      // do not check the root's type.
      return new ContentVideoDetailsBinding((NestedScrollView) rootView, dummyTextViewForFocus,
          seasonsButtonStackView, videoDetailsEpisodesRecyclerView, videoDetailsSeasonsContainer,
          videoDetailsView);
    }
    // getResourceName converts the numeric id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

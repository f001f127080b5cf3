/*
 * Binds the view_video_metadata layout: a title and description, an action row with a button, an
 * icon and their layout, a media-metadata view, a languages list with its parent layout, and a
 * rating bar. bind looks up all nine views under a root by resource id, in a fixed order, and
 * stores them in public final fields. inflate attaches the layout to a parent and then binds that
 * parent. If any view is missing, no binding is returned; an exception names the first id in
 * lookup order that could not be found.
 */
package tv.belsario.omni.components.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.components.OmniBulletSeparatedListView;
import tv.belsario.omni.components.OmniRatingBarView;
import tv.belsario.omni.components.OmniVideoMediaMetadataView;
import tv.belsario.omni.components.R;

public final class ViewVideoMetadataBinding implements ViewBinding {
  /**
   * The root the nine lookups searched under. When the binding comes from inflate, this is the
   * caller's parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView heroDetailsActionButton;

  @NonNull
  public final AppCompatImageView heroDetailsActionIcon;

  @NonNull
  public final LinearLayout heroDetailsActionLayout;

  @NonNull
  public final TextView heroDetailsDescription;

  @NonNull
  public final TextView heroDetailsTitle;

  @NonNull
  public final OmniVideoMediaMetadataView videoMediaMetadataView;

  @NonNull
  public final OmniBulletSeparatedListView videoMetadataLanguagesLayout;

  @NonNull
  public final LinearLayout videoMetadataLanguagesLayoutParent;

  @NonNull
  public final OmniRatingBarView videoMetadataRatingBarView;

  private ViewVideoMetadataBinding(@NonNull View rootView,
      @NonNull TextView heroDetailsActionButton,
      @NonNull AppCompatImageView heroDetailsActionIcon,
      @NonNull LinearLayout heroDetailsActionLayout,
      @NonNull TextView heroDetailsDescription, @NonNull TextView heroDetailsTitle,
      @NonNull OmniVideoMediaMetadataView videoMediaMetadataView,
      @NonNull OmniBulletSeparatedListView videoMetadataLanguagesLayout,
      @NonNull LinearLayout videoMetadataLanguagesLayoutParent,
      @NonNull OmniRatingBarView videoMetadataRatingBarView) {
    this.rootView = rootView;
    this.heroDetailsActionButton = heroDetailsActionButton;
    this.heroDetailsActionIcon = heroDetailsActionIcon;
    this.heroDetailsActionLayout = heroDetailsActionLayout;
    this.heroDetailsDescription = heroDetailsDescription;
    this.heroDetailsTitle = heroDetailsTitle;
    this.videoMediaMetadataView = videoMediaMetadataView;
    this.videoMetadataLanguagesLayout = videoMetadataLanguagesLayout;
    this.videoMetadataLanguagesLayoutParent = videoMetadataLanguagesLayoutParent;
    this.videoMetadataRatingBarView = videoMetadataRatingBarView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVideoMetadataBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is turned away here with a named exception, because the @NonNull annotation
    // alone does not stop a null at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's children to parent, so the binding's root is
    // parent itself.
    inflater.inflate(R.layout.view_video_metadata, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewVideoMetadataBinding bind(@NonNull View rootView) {
    int id;
    // A null result at any step breaks out of this labeled block while id still holds the id just
    // tried. For example, if only heroDetailsTitle is absent, the first four lookups succeed and
    // the fifth breaks out with id set to R.id.heroDetailsTitle.
    missingId: {
      id = R.id.heroDetailsActionButton;
      TextView heroDetailsActionButton = ViewBindings.findChildViewById(rootView, id);
      if (heroDetailsActionButton == null) {
        break missingId;
      }

      id = R.id.heroDetailsActionIcon;
      // The lookup result is cast to the declared type, so a view with this id that is not an
      // AppCompatImageView throws ClassCastException here instead of the missing-view exception.
      AppCompatImageView heroDetailsActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (heroDetailsActionIcon == null) {
        break missingId;
      }

      id = R.id.heroDetailsActionLayout;
      // A subclass of LinearLayout with this id passes the type check; any other view type with
      // this id fails with ClassCastException.
      LinearLayout heroDetailsActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (heroDetailsActionLayout == null) {
        break missingId;
      }

      id = R.id.heroDetailsDescription;
      TextView heroDetailsDescription = ViewBindings.findChildViewById(rootView, id);
      if (heroDetailsDescription == null) {
        break missingId;
      }

      id = R.id.heroDetailsTitle;
      TextView heroDetailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (heroDetailsTitle == null) {
        break missingId;
      }

      id = R.id.videoMediaMetadataView;
      OmniVideoMediaMetadataView videoMediaMetadataView = ViewBindings.findChildViewById(rootView, id);
      if (videoMediaMetadataView == null) {
        break missingId;
      }

      id = R.id.videoMetadataLanguagesLayout;
      OmniBulletSeparatedListView videoMetadataLanguagesLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoMetadataLanguagesLayout == null) {
        break missingId;
      }

      id = R.id.videoMetadataLanguagesLayoutParent;
      LinearLayout videoMetadataLanguagesLayoutParent = ViewBindings.findChildViewById(rootView, id);
      if (videoMetadataLanguagesLayoutParent == null) {
        break missingId;
      }

      id = R.id.videoMetadataRatingBarView;
      // This is the last of the nine checks, so passing it means every field can be filled with a
      // non-null view.
      OmniRatingBarView videoMetadataRatingBarView = ViewBindings.findChildViewById(rootView, id);
      if (videoMetadataRatingBarView == null) {
        break missingId;
      }

      // The arguments must stay in the constructor's parameter order, because several neighbours
      // share a type, for example three TextViews and two LinearLayouts, and a swap would still
      // compile.
      return new ViewVideoMetadataBinding(rootView, heroDetailsActionButton, heroDetailsActionIcon,
          heroDetailsActionLayout, heroDetailsDescription, heroDetailsTitle, videoMediaMetadataView,
          videoMetadataLanguagesLayout, videoMetadataLanguagesLayoutParent,
          videoMetadataRatingBarView);
    }
    // getResourceName turns the int id into its full name, so the exception message names the
    // missing view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

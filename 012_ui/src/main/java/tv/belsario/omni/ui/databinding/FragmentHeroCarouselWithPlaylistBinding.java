package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.ui.R;
import tv.belsario.omni.ui.components.OmniHeroCarouselView;
import tv.belsario.omni.ui.components.OmniPlaylistsGridView;
import tv.belsario.omni.ui.components.OmniVideoFullDetailsView;

/**
 * A view binding class for the layout file {@code fragment_hero_carousel_with_playlist.xml}.
 */
public final class FragmentHeroCarouselWithPlaylistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * An immutable collection of view binding object references for the views in the object's layout
   * file.
   */
  @NonNull
  public final OmniPlaylistsGridView contentCarousel;

  @NonNull
  public final OmniHeroCarouselView heroCarousel;

  @NonNull
  public final OmniVideoFullDetailsView heroCarouselOverlay;

  /**
   * Binding for the included placeholder layout; its views are reached through this object, not as
   * fields here.
   */
  @NonNull
  public final HeroCarouselWithPlaylistPlaceholderBinding heroCarouselPlaceHolderLayout;

  /**
   * Private so that only bind creates instances, after every lookup has succeeded.
   */
  private FragmentHeroCarouselWithPlaylistBinding(@NonNull ConstraintLayout rootView,
      @NonNull OmniPlaylistsGridView contentCarousel, @NonNull OmniHeroCarouselView heroCarousel,
      @NonNull OmniVideoFullDetailsView heroCarouselOverlay,
      @NonNull HeroCarouselWithPlaylistPlaceholderBinding heroCarouselPlaceHolderLayout) {
    this.rootView = rootView;
    this.contentCarousel = contentCarousel;
    this.heroCarousel = heroCarousel;
    this.heroCarouselOverlay = heroCarouselOverlay;
    this.heroCarouselPlaceHolderLayout = heroCarouselPlaceHolderLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new view hierarchy from the specified layout resource file.
   */
  @NonNull
  public static FragmentHeroCarouselWithPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new view hierarchy from the specified layout resource file and optionally attach it
   * to the {@code parent} view group.
   */
  @NonNull
  public static FragmentHeroCarouselWithPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater so the layout root comes back even when attaching. A true flag
    // with a null parent fails in addView.
    View root = inflater.inflate(R.layout.fragment_hero_carousel_with_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an existing view group to a {@link FragmentHeroCarouselWithPlaylistBinding}.
   * <p>
   * The provided {@code rootView} view group will be used as the root view of the binding class.
   */
  @NonNull
  public static FragmentHeroCarouselWithPlaylistBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so that a break reports the first absent view in this order.
    int id;
    missingId: {
      id = R.id.contentCarousel;
      OmniPlaylistsGridView contentCarousel = ViewBindings.findChildViewById(rootView, id);
      if (contentCarousel == null) {
        break missingId;
      }

      id = R.id.heroCarousel;
      OmniHeroCarouselView heroCarousel = ViewBindings.findChildViewById(rootView, id);
      if (heroCarousel == null) {
        break missingId;
      }

      id = R.id.heroCarouselOverlay;
      OmniVideoFullDetailsView heroCarouselOverlay = ViewBindings.findChildViewById(rootView, id);
      if (heroCarouselOverlay == null) {
        break missingId;
      }

      id = R.id.heroCarouselPlaceHolderLayout;
      View heroCarouselPlaceHolderLayout = ViewBindings.findChildViewById(rootView, id);
      if (heroCarouselPlaceHolderLayout == null) {
        break missingId;
      }
      // The nested bind runs only after the placeholder root is found. Any failure inside it
      // propagates unchanged and is not reported through missingId.
      HeroCarouselWithPlaylistPlaceholderBinding heroCarouselPlaceHolderLayoutBinding = HeroCarouselWithPlaylistPlaceholderBinding.bind(heroCarouselPlaceHolderLayout);

      // A root that is not a ConstraintLayout throws ClassCastException here, after every child
      // lookup has succeeded.
      return new FragmentHeroCarouselWithPlaylistBinding((ConstraintLayout) rootView,
          contentCarousel, heroCarousel, heroCarouselOverlay, heroCarouselPlaceHolderLayoutBinding);
    }
    // Resolves the numeric id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

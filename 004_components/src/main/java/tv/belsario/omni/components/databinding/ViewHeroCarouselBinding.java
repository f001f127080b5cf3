/*
 * Binds the view_hero_carousel layout into a parent supplied by the caller, with a dots indicator,
 * a ViewPager2 and an OmniVideoMetadataView. inflate adds the layout's views to that parent and
 * calls bind on the parent itself, so the parent becomes the binding's root. There is no inflate
 * overload without a parent.
 */
package tv.belsario.omni.components.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import tv.belsario.omni.components.OmniDotsIndicatorView;
import tv.belsario.omni.components.OmniVideoMetadataView;
import tv.belsario.omni.components.R;

public final class ViewHeroCarouselBinding implements ViewBinding {
  /**
   * Typed as View because it is whatever view was passed to bind, which from inflate is the
   * caller's parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final OmniDotsIndicatorView dotsIndicator;

  @NonNull
  public final ViewPager2 heroCarouselViewPager;

  @NonNull
  public final OmniVideoMetadataView heroDetailsView;

  private ViewHeroCarouselBinding(@NonNull View rootView,
      @NonNull OmniDotsIndicatorView dotsIndicator, @NonNull ViewPager2 heroCarouselViewPager,
      @NonNull OmniVideoMetadataView heroDetailsView) {
    this.rootView = rootView;
    this.dotsIndicator = dotsIndicator;
    this.heroCarouselViewPager = heroCarouselViewPager;
    this.heroDetailsView = heroDetailsView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHeroCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The two-argument inflate attaches to its root, so a parent is required; this check names it
    // in the exception.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_hero_carousel, parent);
    // bind searches below the parent, where the layout's views were just added.
    return bind(parent);
  }

  @NonNull
  public static ViewHeroCarouselBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run dotsIndicator, heroCarouselViewPager, heroDetailsView in that order, and a break
    // leaves id on the first missing one for the message.
    missingId: {
      id = R.id.dotsIndicator;
      OmniDotsIndicatorView dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      id = R.id.heroCarouselViewPager;
      ViewPager2 heroCarouselViewPager = ViewBindings.findChildViewById(rootView, id);
      if (heroCarouselViewPager == null) {
        break missingId;
      }

      id = R.id.heroDetailsView;
      OmniVideoMetadataView heroDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (heroDetailsView == null) {
        break missingId;
      }

      return new ViewHeroCarouselBinding(rootView, dotsIndicator, heroCarouselViewPager,
          heroDetailsView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

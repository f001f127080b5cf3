/*
 * Binds the view_hero_carousel layout into an existing parent instead of creating its own root.
 * inflate adds the layout's views to parent, and the binding then uses parent as its root. bind
 * finds the dots indicator, the ViewPager2 and the video metadata view below the root, and throws
 * NullPointerException naming the first missing ID. Only a two-argument inflate exists, since a
 * parent is required.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import tv.belsario.omni.ui.R;
import tv.belsario.omni.components.OmniDotsIndicatorView;
import tv.belsario.omni.components.OmniVideoMetadataView;

/**
 * A ViewBinding for the view_hero_carousel.xml layout.
 * The layout is inflated into the parent, and the parent View is used as the root.
 */
public final class ViewHeroCarouselBinding implements ViewBinding {
    /**
     * This field is typed as plain View because it is whatever parent or view the caller supplied.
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
            @NonNull OmniDotsIndicatorView dotsIndicator,
            @NonNull ViewPager2 heroCarouselViewPager,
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
    public static ViewHeroCarouselBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Without a parent nothing would be attached and there would be no root to bind, so null
        // is rejected before inflating.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Because parent is non-null, this two-argument inflate attaches the inflated views to
        // parent. The returned view is ignored, and parent is what gets bound.
        inflater.inflate(R.layout.view_hero_carousel, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewHeroCarouselBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.dotsIndicator;
        OmniDotsIndicatorView dotsIndicator = ViewBindings.findChildViewById(rootView, id);
        if (dotsIndicator == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.heroCarouselViewPager;
        ViewPager2 heroCarouselViewPager = ViewBindings.findChildViewById(rootView, id);
        if (heroCarouselViewPager == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.heroDetailsView;
        OmniVideoMetadataView heroDetailsView = ViewBindings.findChildViewById(rootView, id);
        if (heroDetailsView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // No cast is done on the root, so bind accepts any view that already holds these three
        // children, such as a parent inflated earlier.
        return new ViewHeroCarouselBinding(rootView, dotsIndicator, heroCarouselViewPager, heroDetailsView);
    }
}

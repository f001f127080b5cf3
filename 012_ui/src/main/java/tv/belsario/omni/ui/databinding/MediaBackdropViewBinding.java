/*
 * Binds the media_backdrop_view layout: a ConstraintLayout root holding one required ImageView,
 * hero_carousel_image. The inflate overloads create the view tree and pass it to bind. bind
 * resolves that image or throws NullPointerException naming the missing resource ID.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.ui.R;

/**
 * A ViewBinding for media_backdrop_view.xml layout.
 */
public final class MediaBackdropViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView heroCarouselImage;

    private MediaBackdropViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView heroCarouselImage) {
        this.rootView = rootView;
        this.heroCarouselImage = heroCarouselImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MediaBackdropViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no container layout params and stays unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MediaBackdropViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is added to parent only when attachToParent is true, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.media_backdrop_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MediaBackdropViewBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.hero_carousel_image;
        // A view of another type with this ID throws ClassCastException at this assignment.
        ImageView heroCarouselImage = ViewBindings.findChildViewById(rootView, id);
        if (heroCarouselImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // A root that is not a ConstraintLayout throws ClassCastException here.
        return new MediaBackdropViewBinding((ConstraintLayout) rootView, heroCarouselImage);
    }
}

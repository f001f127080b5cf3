/*
 * Binds the layout_app_switch layout: a description TextView, an app_switch ConstraintLayout and
 * two included layouts, movie and sports. Each included layout is wrapped in its own
 * AppSwitchRadioButtonBinding. bind looks up the four children in order and hands each found
 * include view to AppSwitchRadioButtonBinding.bind, so the inner views are resolved as well. Any
 * missing ID aborts with a NullPointerException naming the resource.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.designsystem.databinding.AppSwitchRadioButtonBinding;
import tv.belsario.omni.ui.R;

/**
 * A ViewBinding for the layout_app_switch.xml layout.
 */
public final class LayoutAppSwitchBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView appModeDescription;

    @NonNull
    public final ConstraintLayout appSwitch;

    /**
     * This is the nested binding for the included movie layout. Its inner views are reached
     * through this object, not as fields of this class, and the same holds for sports.
     */
    @NonNull
    public final AppSwitchRadioButtonBinding movie;

    @NonNull
    public final AppSwitchRadioButtonBinding sports;

    private LayoutAppSwitchBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView appModeDescription,
            @NonNull ConstraintLayout appSwitch,
            @NonNull AppSwitchRadioButtonBinding movie,
            @NonNull AppSwitchRadioButtonBinding sports) {
        this.rootView = rootView;
        this.appModeDescription = appModeDescription;
        this.appSwitch = appSwitch;
        this.movie = movie;
        this.sports = sports;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAppSwitchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAppSwitchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is added to parent only when attachToParent is true. That case needs a non-null
        // parent, otherwise addView throws NullPointerException.
        View root = inflater.inflate(R.layout.layout_app_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAppSwitchBinding bind(@NonNull View rootView) {
        int id;
        // id carries the current lookup's resource ID so each failure message can name it.
        id = R.id.appModeDescription;
        TextView appModeDescription = ViewBindings.findChildViewById(rootView, id);
        if (appModeDescription == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.app_switch;
        ConstraintLayout appSwitch = ViewBindings.findChildViewById(rootView, id);
        if (appSwitch == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.movie;
        // movieBinding starts null, but the else branch throws, so after this block it always
        // holds a binding.
        AppSwitchRadioButtonBinding movieBinding = null;
        View movieView = ViewBindings.findChildViewById(rootView, id);
        if (movieView != null) {
            // The nested bind can throw its own NullPointerException if the included layout lacks
            // one of its required views, so a failure may come from inside the include.
            movieBinding = AppSwitchRadioButtonBinding.bind(movieView);
        } else {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.sports;
        AppSwitchRadioButtonBinding sportsBinding = null;
        View sportsView = ViewBindings.findChildViewById(rootView, id);
        if (sportsView != null) {
            // This follows the same pattern as movie. Both includes must be present for bind to
            // return.
            sportsBinding = AppSwitchRadioButtonBinding.bind(sportsView);
        } else {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // A root that is not a ConstraintLayout throws ClassCastException here.
        return new LayoutAppSwitchBinding((ConstraintLayout) rootView, appModeDescription, appSwitch, movieBinding, sportsBinding);
    }
}

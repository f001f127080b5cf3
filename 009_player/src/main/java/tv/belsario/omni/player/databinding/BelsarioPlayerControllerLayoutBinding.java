/*
 * Binds the views of a player controller layout to typed fields, either by inflating that layout
 * or by looking up children of an existing root view. Both inflate overloads end in bind, which
 * looks up nine child views in a fixed order and throws on the first one it cannot find. Callers
 * then reach the play/pause button, seek bar, position and duration labels, title, and live and
 * on-demand bars through final fields.
 */
package tv.belsario.omni.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.player.R;

/**
 * Every field is final and set once by the private constructor, so a binding keeps pointing at the
 * views found when bind ran.
 */
public final class BelsarioPlayerControllerLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it with its LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomControllerContainer;

  @NonNull
  public final TextView currentPosition;

  @NonNull
  public final ImageView customPlayPauseButton;

  @NonNull
  public final TextView exoLive;

  @NonNull
  public final RelativeLayout liveBar;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final TextView totalDuration;

  @NonNull
  public final RelativeLayout vodBar;

  private BelsarioPlayerControllerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomControllerContainer, @NonNull TextView currentPosition,
      @NonNull ImageView customPlayPauseButton, @NonNull TextView exoLive,
      @NonNull RelativeLayout liveBar, @NonNull SeekBar seekBar, @NonNull TextView titleLabel,
      @NonNull TextView totalDuration, @NonNull RelativeLayout vodBar) {
    this.rootView = rootView;
    this.bottomControllerContainer = bottomControllerContainer;
    this.currentPosition = currentPosition;
    this.customPlayPauseButton = customPlayPauseButton;
    this.exoLive = exoLive;
    this.liveBar = liveBar;
    this.seekBar = seekBar;
    this.titleLabel = titleLabel;
    this.totalDuration = totalDuration;
    this.vodBar = vodBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BelsarioPlayerControllerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching means the root gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BelsarioPlayerControllerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; when attachToParent is true the root is added afterwards,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.belsario_player_controller_layout, parent, false);
    if (attachToParent) {
      // addView without an index appends the root as the parent's last child.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BelsarioPlayerControllerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the missing
    // view. For example, if seek_bar is absent while the five views before it were found, id still
    // equals R.id.seek_bar.
    missingId: {
      id = R.id.bottom_controller_container;
      LinearLayout bottomControllerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomControllerContainer == null) {
        break missingId;
      }

      id = R.id.current_position;
      TextView currentPosition = ViewBindings.findChildViewById(rootView, id);
      if (currentPosition == null) {
        break missingId;
      }

      id = R.id.custom_play_pause_button;
      ImageView customPlayPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (customPlayPauseButton == null) {
        break missingId;
      }

      id = R.id.exo_live;
      TextView exoLive = ViewBindings.findChildViewById(rootView, id);
      if (exoLive == null) {
        break missingId;
      }

      id = R.id.live_bar;
      RelativeLayout liveBar = ViewBindings.findChildViewById(rootView, id);
      if (liveBar == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.total_duration;
      TextView totalDuration = ViewBindings.findChildViewById(rootView, id);
      if (totalDuration == null) {
        break missingId;
      }

      id = R.id.vod_bar;
      RelativeLayout vodBar = ViewBindings.findChildViewById(rootView, id);
      if (vodBar == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException even when
      // every child was found.
      return new BelsarioPlayerControllerLayoutBinding((LinearLayout) rootView,
          bottomControllerContainer, currentPosition, customPlayPauseButton, exoLive, liveBar,
          seekBar, titleLabel, totalDuration, vodBar);
    }
    // Only reached through a break; getResourceName turns the numeric ID into its
    // package:type/entry name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

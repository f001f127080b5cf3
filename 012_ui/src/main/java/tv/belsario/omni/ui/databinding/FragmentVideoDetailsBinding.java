/*
 * Binds the video details layout, whose FrameLayout root contains two sections found by ID:
 * content and videoDetailsPlaceHolder. Instead of keeping the raw views, it wraps each section in
 * its own binding by calling that binding's bind on the found child, so callers reach nested views
 * through these two fields. Inflation passes the root to bind, which throws a NullPointerException
 * naming the first section ID it cannot find.
 */
package tv.belsario.omni.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.belsario.omni.ui.R;

public final class FragmentVideoDetailsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentVideoDetailsBinding content;

  @NonNull
  public final VideoDetailsPlaceHolderBinding videoDetailsPlaceHolder;

  private FragmentVideoDetailsBinding(@NonNull FrameLayout rootView,
      @NonNull ContentVideoDetailsBinding content,
      @NonNull VideoDetailsPlaceHolderBinding videoDetailsPlaceHolder) {
    this.rootView = rootView;
    this.content = content;
    this.videoDetailsPlaceHolder = videoDetailsPlaceHolder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_video_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // The nested bind runs before the second lookup, so any failure inside it surfaces before
      // the placeholder section is even looked up.
      ContentVideoDetailsBinding binding_content = ContentVideoDetailsBinding.bind(content);

      id = R.id.videoDetailsPlaceHolder;
      View videoDetailsPlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (videoDetailsPlaceHolder == null) {
        break missingId;
      }
      VideoDetailsPlaceHolderBinding binding_videoDetailsPlaceHolder = VideoDetailsPlaceHolderBinding.bind(videoDetailsPlaceHolder);

      return new FragmentVideoDetailsBinding((FrameLayout) rootView, binding_content,
          binding_videoDetailsPlaceHolder);
    }
    // Here id is the last ID assigned, either R.id.content or R.id.videoDetailsPlaceHolder,
    // whichever lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

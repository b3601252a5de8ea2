/*
 * Inflates the activity_rqrc layout and keeps typed references to its progress container, two text
 * views and two image views. bind checks the five ids in a fixed order, and findViewById matches
 * the root itself as well as its descendants. It stops at the first id that yields nothing, so
 * only a complete layout produces a binding.
 */
package com.evvolin.kiosoft2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evvolin.kiosoft2.R;

public final class ActivityRqrcBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout progressBarRqrc;

  @NonNull
  public final TextView regTextTitle;

  @NonNull
  public final ImageView srcEnterImg;

  @NonNull
  public final ImageView srcScanImg;

  @NonNull
  public final TextView textOr;

  private ActivityRqrcBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout progressBarRqrc, @NonNull TextView regTextTitle,
      @NonNull ImageView srcEnterImg, @NonNull ImageView srcScanImg, @NonNull TextView textOr) {
    this.rootView = rootView;
    this.progressBarRqrc = progressBarRqrc;
    this.regTextTitle = regTextTitle;
    this.srcEnterImg = srcEnterImg;
    this.srcScanImg = srcScanImg;
    this.textOr = textOr;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRqrcBinding inflate(@NonNull LayoutInflater inflater) {
    // This shortcut passes no parent, so the root is neither attached nor given layout params from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRqrcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout attributes resolve against it. Passing false keeps the
    // inflater from attaching, so attaching happens only in the step below.
    View root = inflater.inflate(R.layout.activity_rqrc, parent, false);
    if (attachToParent) {
      // addView needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * It accepts any view tree that holds these ids, not only one produced by inflate, as long as
   * its root is a RelativeLayout.
   */
  @NonNull
  public static ActivityRqrcBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is then reported.
    int id;
    missingId: {
      id = R.id.progress_bar_rqrc;
      RelativeLayout progressBarRqrc = rootView.findViewById(id);
      if (progressBarRqrc == null) {
        break missingId;
      }

      id = R.id.reg_text_title;
      TextView regTextTitle = rootView.findViewById(id);
      if (regTextTitle == null) {
        break missingId;
      }

      id = R.id.src_enter_img;
      ImageView srcEnterImg = rootView.findViewById(id);
      if (srcEnterImg == null) {
        break missingId;
      }

      id = R.id.src_scan_img;
      ImageView srcScanImg = rootView.findViewById(id);
      if (srcScanImg == null) {
        break missingId;
      }

      id = R.id.text_or;
      TextView textOr = rootView.findViewById(id);
      if (textOr == null) {
        break missingId;
      }

      // Arguments are positional, and two pairs share a type (TextView and ImageView). Swapping
      // two views of the same type still compiles but binds the wrong view.
      return new ActivityRqrcBinding((RelativeLayout) rootView, progressBarRqrc, regTextTitle,
          srcEnterImg, srcScanImg, textOr);
    }
    // getResourceName gives the id's full package:type/entry name, so the message names the
    // missing view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Fills the view fields of a ControlActivity from a view tree and empties them again. Construction
 * finds each field's view by its resource id under source and casts it to the field's type; unbind
 * sets every one of those fields back to null. The binding works once: unbind drops its target
 * first, so a second call throws.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.ws.maplibrary.CustomMapView;

public class ControlActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, where setting it to null marks the bindings as
   * cleared.
   */
  private ControlActivity target;

  @UiThread
  public ControlActivity_ViewBinding(ControlActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set for the required lookups to find their views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ControlActivity_ViewBinding(ControlActivity target, View source) {
    // source may be any view that contains every bound id.
    this.target = target;

    // Each lookup is required: a missing id or a view of another class stops with an error that
    // quotes the field description. Fields assigned before the failing one stay set and the rest
    // stay unset.
    target.backgroundIv = Utils.findRequiredViewAsType(source, R.id.background_iv, "field 'backgroundIv'", ImageView.class);
    target.handCountDownTv = Utils.findRequiredViewAsType(source, R.id.hand_count_down_tv, "field 'handCountDownTv'", TextView.class);
    // The button fields here and below are cast to CustomButton, so the layout must use that
    // widget for those ids.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", CustomButton.class);
    target.flightRecordBtn = Utils.findRequiredViewAsType(source, R.id.flight_record_btn, "field 'flightRecordBtn'", CustomButton.class);
    target.gpsStatusIv = Utils.findRequiredViewAsType(source, R.id.gps_status_iv, "field 'gpsStatusIv'", ImageView.class);
    target.remoteControlVIv = Utils.findRequiredViewAsType(source, R.id.remote_control_v_iv, "field 'remoteControlVIv'", ImageView.class);
    target.planeVIv = Utils.findRequiredViewAsType(source, R.id.plane_v_iv, "field 'planeVIv'", ImageView.class);
    target.settingBtn = Utils.findRequiredViewAsType(source, R.id.setting_btn, "field 'settingBtn'", CustomButton.class);
    // controlLayout1 and controlLayout2 must be LinearLayouts in the layout file for the cast to
    // succeed.
    target.controlLayout1 = Utils.findRequiredViewAsType(source, R.id.control_layout1, "field 'controlLayout1'", LinearLayout.class);
    target.albumBtn = Utils.findRequiredViewAsType(source, R.id.album_btn, "field 'albumBtn'", CustomButton.class);
    target.photoBtn = Utils.findRequiredViewAsType(source, R.id.photo_btn, "field 'photoBtn'", CustomButton.class);
    target.recVideoBtn = Utils.findRequiredViewAsType(source, R.id.rec_video_btn, "field 'recVideoBtn'", CustomButton.class);
    target.controlLayout2 = Utils.findRequiredViewAsType(source, R.id.control_layout2, "field 'controlLayout2'", LinearLayout.class);
    target.audioRecordBtn = Utils.findRequiredViewAsType(source, R.id.audio_record_btn, "field 'audioRecordBtn'", CustomButton.class);
    target.vrBtn = Utils.findRequiredViewAsType(source, R.id.vr_btn, "field 'vrBtn'", CustomButton.class);
    target.revBtn = Utils.findRequiredViewAsType(source, R.id.rev_btn, "field 'revBtn'", CustomButton.class);
    target.showControlBtn = Utils.findRequiredViewAsType(source, R.id.show_control_btn, "field 'showControlBtn'", CustomButton.class);
    target.planeAlertTv = Utils.findRequiredViewAsType(source, R.id.plane_alert_tv, "field 'planeAlertTv'", TextView.class);
    target.planeDistanceInfoTv = Utils.findRequiredViewAsType(source, R.id.plane_distance_info_tv, "field 'planeDistanceInfoTv'", TextView.class);
    target.streamInfoTv = Utils.findRequiredViewAsType(source, R.id.stream_info_tv, "field 'streamInfoTv'", TextView.class);
    target.toFlyBtn = Utils.findRequiredViewAsType(source, R.id.to_fly_btn, "field 'toFlyBtn'", CustomButton.class);
    target.toLandBtn = Utils.findRequiredViewAsType(source, R.id.to_land_btn, "field 'toLandBtn'", CustomButton.class);
    target.goHomeBtn = Utils.findRequiredViewAsType(source, R.id.go_home_btn, "field 'goHomeBtn'", CustomButton.class);
    target.detectorHandBtn = Utils.findRequiredViewAsType(source, R.id.detector_hand_btn, "field 'detectorHandBtn'", CustomButton.class);
    target.trackBtn = Utils.findRequiredViewAsType(source, R.id.track_btn, "field 'trackBtn'", CustomButton.class);
    target.showFollowBtn = Utils.findRequiredViewAsType(source, R.id.show_follow_btn, "field 'showFollowBtn'", CustomButton.class);
    target.mapShowBtn = Utils.findRequiredViewAsType(source, R.id.map_show_btn, "field 'mapShowBtn'", CustomButton.class);
    target.mapZoomBtn = Utils.findRequiredViewAsType(source, R.id.map_zoom_btn, "field 'mapZoomBtn'", CustomButton.class);
    target.mapTypeBtn = Utils.findRequiredViewAsType(source, R.id.map_type_btn, "field 'mapTypeBtn'", CustomButton.class);
    // These three are plain Buttons, unlike the CustomButton fields around them, so the two types
    // can't be swapped in the layout.
    target.deleteMarkerBtn = Utils.findRequiredViewAsType(source, R.id.delete_marker_btn, "field 'deleteMarkerBtn'", Button.class);
    target.deleteSingleMarkerBtn = Utils.findRequiredViewAsType(source, R.id.delete_single_marker_btn, "field 'deleteSingleMarkerBtn'", Button.class);
    target.markerSendBtn = Utils.findRequiredViewAsType(source, R.id.marker_send_btn, "field 'markerSendBtn'", Button.class);
    target.gpsFollowBtn = Utils.findRequiredViewAsType(source, R.id.gps_follow_btn, "field 'gpsFollowBtn'", CustomButton.class);
    // mapLayout is cast to the map view class, not a plain layout, so map_layout must be that
    // view.
    target.mapLayout = Utils.findRequiredViewAsType(source, R.id.map_layout, "field 'mapLayout'", CustomMapView.class);
    // The log controls and their text area: logTv must be a TextView and logSv a ScrollView.
    target.logControlLayout = Utils.findRequiredViewAsType(source, R.id.log_control_layout, "field 'logControlLayout'", LinearLayout.class);
    target.closeLogBtn = Utils.findRequiredViewAsType(source, R.id.close_log_btn, "field 'closeLogBtn'", Button.class);
    target.cleanLogBtn = Utils.findRequiredViewAsType(source, R.id.clean_log_btn, "field 'cleanLogBtn'", Button.class);
    target.showLogBtn = Utils.findRequiredViewAsType(source, R.id.show_log_btn, "field 'showLogBtn'", Button.class);
    target.logScrollBtn = Utils.findRequiredViewAsType(source, R.id.log_scroll_btn, "field 'logScrollBtn'", Button.class);
    target.logTv = Utils.findRequiredViewAsType(source, R.id.log_tv, "field 'logTv'", TextView.class);
    target.logSv = Utils.findRequiredViewAsType(source, R.id.log_sv, "field 'logSv'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taken into a local so the field can be cleared before the view fields are.
    ControlActivity target = this.target;
    // A second unbind finds the field null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views, so they are no longer
    // reachable through it; any field added to the constructor must also be cleared here.
    target.backgroundIv = null;
    target.handCountDownTv = null;
    target.backBtn = null;
    target.flightRecordBtn = null;
    target.gpsStatusIv = null;
    target.remoteControlVIv = null;
    target.planeVIv = null;
    target.settingBtn = null;
    target.controlLayout1 = null;
    target.albumBtn = null;
    target.photoBtn = null;
    target.recVideoBtn = null;
    target.controlLayout2 = null;
    target.audioRecordBtn = null;
    target.vrBtn = null;
    target.revBtn = null;
    target.showControlBtn = null;
    target.planeAlertTv = null;
    target.planeDistanceInfoTv = null;
    target.streamInfoTv = null;
    target.toFlyBtn = null;
    target.toLandBtn = null;
    target.goHomeBtn = null;
    target.detectorHandBtn = null;
    target.trackBtn = null;
    target.showFollowBtn = null;
    target.mapShowBtn = null;
    target.mapZoomBtn = null;
    target.mapTypeBtn = null;
    target.deleteMarkerBtn = null;
    target.deleteSingleMarkerBtn = null;
    target.markerSendBtn = null;
    target.gpsFollowBtn = null;
    // The map view is only dereferenced here; unbind shuts nothing else about it down.
    target.mapLayout = null;
    target.logControlLayout = null;
    target.closeLogBtn = null;
    target.cleanLogBtn = null;
    target.showLogBtn = null;
    target.logScrollBtn = null;
    // logTv and logSv are the last fields; unbind then returns normally with the binding left
    // unusable.
    target.logTv = null;
    target.logSv = null;
  }
}

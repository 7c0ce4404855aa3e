package com.unity3d.player;

import android.app.Activity;

/** Used for accessing the Runtime Permissions Dialog on the Android M platform */
public interface IMarshmallowSupport {
  /**
   * Requests dangerous permissions for the given activity; the callback is passed along with the
   * request.
   */
  public void requestForDangerousPermissions(Activity context, Runnable callback);
}

/*
 * Reads the default display's rotation and the gravity and geomagnetic readings kept in static
 * fields of QtActivity, then uses SensorManager to turn them into a rotation matrix aligned with
 * the current screen rotation. From that matrix it yields either orientation angles or a
 * world-space view direction. The static arrays are scratch buffers shared by both methods, so
 * each call overwrites the last result. QtActivity.self and its sensor arrays must be set before
 * any method is called.
 */
package org.alvevex.necessitas.origo;

import android.hardware.SensorManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;

class  JavaManager {
    /**
     * Row-major 3x3 matrix mapping device coordinates to world coordinates, filled by
     * getRotationMatrix.
     */
    private static float[] mRotationM = new float[9];
    /**
     * Returned directly rather than copied, so a caller's reference changes on the next call.
     */
    private static float[] mOrientation = new float[3];
    private static float[] outR = new float[9];

    public JavaManager() {
    }

    /**
     * Yields one of the Surface.ROTATION_* constants, 0 to 3.
     */
    public static int getOrientation(){
      Display display = QtActivity.self.getWindowManager().getDefaultDisplay();
      return display.getRotation();
    }

    public static float[] getPitchRollAzimuth(){
      Display display = QtActivity.self.getWindowManager().getDefaultDisplay();
      int rotation = display.getRotation();
      // Passing null skips the inclination matrix; the call returns false when the readings cannot
      // produce a matrix.
      final boolean success = SensorManager.getRotationMatrix(mRotationM, null, QtActivity.mGravs, QtActivity.mGeoMags);
      if (!success){
        Log.e("tag", "Error while getting rotation matrix");
        // Hands back the previous angles, or zeros before any successful call.
        return mOrientation;
      }
      switch (rotation){
      case Surface.ROTATION_0:
          // Natural orientation needs no remapping. The result holds azimuth, pitch and roll in
          // radians, in that order.
          SensorManager.getOrientation(mRotationM, mOrientation);
          break;
      case Surface.ROTATION_90:
          SensorManager.remapCoordinateSystem(mRotationM, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, outR);
          SensorManager.getOrientation(outR, mOrientation);
          break;
      case Surface.ROTATION_180:
          SensorManager.remapCoordinateSystem(mRotationM, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, outR);
          SensorManager.getOrientation(outR, mOrientation);
          break;
      case Surface.ROTATION_270:
          SensorManager.remapCoordinateSystem(mRotationM,SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, outR);
          SensorManager.getOrientation(outR, mOrientation);
          break;
      default:
          // Leaves mOrientation holding the previous angles.
          Log.e("tag", "Error, unknown rotation");
      }
      return mOrientation;
    }
    
    public static void getViewDirectionLocal(float[] viewDirection) {
    	Display display = QtActivity.self.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        final boolean success = SensorManager.getRotationMatrix(mRotationM, null, QtActivity.mGravs, QtActivity.mGeoMags);
        if (!success){
          Log.e("tag", "Error while getting rotation matrix");
          // viewDirection is left untouched.
          return;
        }
        switch (rotation){
        case Surface.ROTATION_0:
            // An identity remap, so the shared tail below can read outR in every case.
            SensorManager.remapCoordinateSystem(mRotationM, SensorManager.AXIS_X, SensorManager.AXIS_Y, outR);
            break;
        case Surface.ROTATION_90:
            SensorManager.remapCoordinateSystem(mRotationM, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, outR);
            break;
        case Surface.ROTATION_180:
            SensorManager.remapCoordinateSystem(mRotationM, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, outR);
            break;
        case Surface.ROTATION_270:
            SensorManager.remapCoordinateSystem(mRotationM, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, outR);
            break;
        default:
            // outR keeps the previous call's matrix.
            Log.e("tag", "Error, unknown rotation");
        }

        // viewDir = -z column
        viewDirection[0] = -outR[2];
        // Indices 2, 5 and 8 form the third column of the row-major matrix, which is the device Z
        // axis in world coordinates.
        viewDirection[1] = -outR[5];
        viewDirection[2] = -outR[8];
    }
}

/*
 * Turns gyroscope rate events into running rotation angles per axis, and calls onAngleChanged when
 * any axis has moved at least threshold degrees from its last baseline. The constructor registers
 * the listener at once. unregister and register pause and resume delivery. release drops the
 * manager, after which register does nothing.
 */
package com.elnenor.camera.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class GyroscopeTracker implements SensorEventListener {

  private SensorManager sensorManager;
  private Sensor gyroSensor;
  private final float nanosToSeconds=1.0F/1000000000.0F;
  /**
   * Previous accepted event time in sensor nanoseconds. Zero means none yet, so the first event
   * only seeds it and is not integrated.
   */
  private float lastTimestamp=0;
  private float[] angles=new float[3];

  /**
   * Per-axis baselines in degrees. Zero doubles as "unset", so the first computed angle becomes
   * the baseline, and an axis that settles exactly on 0 is re-seeded on the next event.
   */
  private float lastAngleX=0,lastAngleY=0,lastAngleZ=0;

  private final float threshold=13.0f;

  public GyroscopeTracker(Context context){

    sensorManager= (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    if (sensorManager!=null){
      gyroSensor=sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
      if (gyroSensor!=null){
        sensorManager.registerListener(this,gyroSensor,SensorManager.SENSOR_DELAY_NORMAL);
      }
    }
  }

  public void release(){
    if (sensorManager!=null&&gyroSensor!=null){
      sensorManager.unregisterListener(this,gyroSensor);
      gyroSensor=null;
    }
    sensorManager=null;
    angles=null;
  }

  public void unregister(){
    if (sensorManager!=null&&gyroSensor!=null){
      sensorManager.unregisterListener(this,gyroSensor);
      gyroSensor=null;
    }
  }

  public void register(){
    if (sensorManager!=null){
      if (gyroSensor==null){
        gyroSensor=sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
      }
      if (gyroSensor!=null)
      sensorManager.registerListener(this,gyroSensor,SensorManager.SENSOR_DELAY_NORMAL);
    }
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    // Unreliable events return before lastTimestamp is updated, so the next good event's dT also
    // spans the skipped ones.
    if (event.sensor.getType() != Sensor.TYPE_GYROSCOPE||event.accuracy==SensorManager.SENSOR_STATUS_UNRELIABLE) {
      return;
    }
    if (lastTimestamp != 0) {
      float dT = (event.timestamp - lastTimestamp) * nanosToSeconds;
      angles[0] += event.values[0] * dT;
      angles[1] += event.values[1] * dT;
      angles[2] += event.values[2] * dT;

      float degX=(float) Math.toDegrees(angles[0]);
      float degY=(float) Math.toDegrees(angles[1]);
      float degZ=(float) Math.toDegrees(angles[2]);

      int diff=0;
      if (lastAngleX!=0){
        // Example: baseline 10 and current 24 differ by 14, which is at least 13, so the axis
        // counts and the baseline moves to 24. Current 20 differs by only 10, so the baseline
        // stays at 10 until the angle reaches 13 away.
        if (Math.abs(lastAngleX-degX)>=threshold){
          diff++;
          lastAngleX=degX;
        }
      }else{
        lastAngleX=degX;
      }
      if (lastAngleY!=0){
        if (Math.abs(lastAngleY-degY)>=threshold) {
          lastAngleY=degY;
          diff++;
        }
      }else {
        lastAngleY=degY;
      }
      if (lastAngleZ!=0){
        if (Math.abs(lastAngleZ-degZ)>=threshold){
          lastAngleZ=degZ;
          diff++;
        }
      }else {
        lastAngleZ=degZ;
      }
      // Fires once per event, however many axes crossed.
      if (diff>0){
        onAngleChanged();
      }
    }
    lastTimestamp = event.timestamp;
  }


  // Subclasses override this to react to a large rotation.
  public void onAngleChanged(){
    throw null;
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

}

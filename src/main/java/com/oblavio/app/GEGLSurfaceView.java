/*
 * Puts a GLSurfaceView around a GERenderer created in the constructor and passes the view's
 * touches, focus changes, sensor readings and lifecycle calls on to that renderer. Sensor
 * listening follows the view's own pause and resume: both sensors are registered in onResume and
 * unregistered in onPause, so the renderer gets no sensor readings while paused. onBack, onStop
 * and onDestroy are plain methods, not View callbacks, so they run only when the code that owns
 * the view calls them.
 */
package com.oblavio.app;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The game view: renders through its GERenderer and hands touches, focus, the accelerometer, the
 * device's orientation and the activity's lifecycle on to it.
 */
public class GEGLSurfaceView
//-----------------------------------
extends GLSurfaceView
implements SensorEventListener
//-----------------------------------
{
	/**
	 * Public so that the activity and tests can reach the renderer through the view.
	 */
	public GERenderer m_Renderer;
	private SensorManager m_SensorManager;
	/**
	 * Reused on every rotation-vector event: a 3x3 rotation matrix and the three orientation
	 * angles.
	 */
	private final float[] m_fRotation = new float[9];
	private final float[] m_fOrientation = new float[3];

	public GEGLSurfaceView( Context context, int nWidth, int nHeight )
	//----------------------------------------------------------------------------------------------------------
	{
		super( context );
		m_Renderer = new GERenderer( context, nWidth, nHeight );
		// GLSurfaceView needs its renderer set once, before the view is used for rendering.
		setRenderer( m_Renderer );
		m_SensorManager = (SensorManager) context.getSystemService( Context.SENSOR_SERVICE );
	}

	public int onBack()
	//----------------------------------------------------------------------------------------------------------
	{
		return m_Renderer.OnBack();
	}

	@Override
	public void onPause()
	//----------------------------------------------------------------------------------------------------------
	{
		super.onPause();
		m_SensorManager.unregisterListener( this );
		m_Renderer.OnPause();
	}

	@Override
	public void onResume()
	//----------------------------------------------------------------------------------------------------------
	{
		super.onResume();
		m_SensorManager.registerListener( this, m_SensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER ), SensorManager.SENSOR_DELAY_GAME );
		m_SensorManager.registerListener( this, m_SensorManager.getDefaultSensor( Sensor.TYPE_ROTATION_VECTOR ), SensorManager.SENSOR_DELAY_GAME );
		m_Renderer.OnResume();
	}

	public void onStop()
	//----------------------------------------------------------------------------------------------------------
	{
		// Pauses the renderer again without touching the sensors, which onPause has already
		// unregistered.
		m_Renderer.OnPause();
	}

	public void onDestroy()
	//----------------------------------------------------------------------------------------------------------
	{
		m_Renderer.Destroy();
	}

	@Override
	public void onWindowFocusChanged( boolean bHasFocus )
	//----------------------------------------------------------------------------------------------------------
	{
		super.onWindowFocusChanged( bHasFocus );
		m_Renderer.SetFocus( bHasFocus );
	}

	@Override
	public boolean onTouchEvent( final MotionEvent event )
	//----------------------------------------------------------------------------------------------------------
	{
		// A move carries every pointer, each of which goes on; the other actions name one pointer
		boolean bMove = event.getActionMasked() == MotionEvent.ACTION_MOVE;
		// A two-finger move passes indices 0 and 1. A second finger going down passes only its own
		// index, 1. The masked action is what the renderer receives.
		int nFirst = bMove ? 0 : event.getActionIndex();
		int nLast = bMove ? event.getPointerCount() - 1 : nFirst;
		for ( int nIndex = nFirst; nIndex <= nLast; nIndex++ )
			m_Renderer.OnInput( event.getActionMasked(), event.getPointerId( nIndex ), event.getX( nIndex ), event.getY( nIndex ), event.getPressure( nIndex ) );
		// Returning true claims the gesture, so the view keeps getting the rest of its events.
		return true;
	}

	@Override
	public void onSensorChanged( SensorEvent event )
	//----------------------------------------------------------------------------------------------------------
	{
		if ( event.sensor.getType() == Sensor.TYPE_ACCELEROMETER )
			m_Renderer.SetAccelerometer( event.values[0], event.values[1], event.values[2] );
		else if ( event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR )
		{
			// azimuth, pitch and roll
			SensorManager.getRotationMatrixFromVector( m_fRotation, event.values );
			SensorManager.getOrientation( m_fRotation, m_fOrientation );
			// getOrientation fills azimuth, pitch and roll in that order, so the indices are
			// reversed to hand on roll, pitch and then yaw.
			m_Renderer.SetRPY( m_fOrientation[2], m_fOrientation[1], m_fOrientation[0] );
		}
	}

	@Override
	public void onAccuracyChanged( Sensor sensor, int nAccuracy )
	//----------------------------------------------------------------------------------------------------------
	{
	}
}

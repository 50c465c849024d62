/*
 * Reports whether the device's default camera is currently in auto focus mode, opening it briefly
 * to read its parameters.
 */
package com.norsarel.conveniencego.util2;

import android.content.Context;
import android.hardware.Camera;

import java.util.Arrays;
import java.util.List;

import com.norsarel.conveniencego.util.Logger;

public class CameraChecker
{
    private static final String TAG = CameraChecker.class.getName();
    private Context context;

    private Logger logger = Logger.getInstance();

    public CameraChecker(Context context)
    {
	this.context = context;
    }

    public boolean isAutoFocusSupported()
    {
	Camera camera = null;
	boolean isAutofocus = false;
	
	try
	{
	    camera = Camera.open();
	    if (camera != null)
	    {
		final Camera.Parameters cameraParams = camera.getParameters();

		String focusMode = cameraParams.getFocusMode();
		
		List<String> supportedFocusModes = cameraParams.getSupportedFocusModes();
		// Only the current mode counts: a camera that lists auto focus among its supported modes
		// but uses another mode yields false.
		isAutofocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode);

		String message = "focusMode = " + focusMode + ", supportedFocusModes = " + Arrays.toString(supportedFocusModes.toArray());
		logger.info(TAG, message);
	    }
	    else
	    {
	        logger.info(TAG, "No camera opened");
	    }
	}
	catch (Exception ex)
	{
		logger.error(TAG, "Error grabbing camera info", ex);
	}
	finally
	{
	    // Releasing in finally frees the camera for others even when reading the parameters
	    // throws. Any failure, including a camera already in use, leaves the result false.
	    if (camera != null)
	    {
		camera.release();
		camera = null;
	    }
	}
	return isAutofocus;
    }
}

/*
 * Plain width and height holder filled by ScreenUtil; both values stay 0 until set.
 */
package com.norsarel.conveniencego.util2;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class Dimensions
{
    private int width;
    private int height;

    public int getWidth()
    {
	return width;
    }

    public void setWidth(int width)
    {
	this.width = width;
    }

    public int getHeight()
    {
	return height;
    }

    public void setHeight(int height)
    {
	this.height = height;
    }

}

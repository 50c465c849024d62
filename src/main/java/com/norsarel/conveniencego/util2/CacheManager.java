/*
 * Wipes stored app data when it must be rebuilt. reset clears all preferences, deletes one
 * sub-path under the cache directory, and then calls purge, which empties the external files
 * directory. I/O failures in either step are logged and do not stop the next step. Only the
 * application context is kept, so the manager never holds an activity.
 */
package com.norsarel.conveniencego.util2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.io.IOException;

import com.norsarel.conveniencego.util.FileStorage;
import com.norsarel.conveniencego.util.Logger;

/**
 * Clears application cache and internal storage when the application is in an invalid state.
 */
public class CacheManager
{
    private static final String TAG = CacheManager.class.getName();

    private Context context;
    private Logger logger;

    /**
     * Construct a new CacheManager object with the given context.
     * 
     * @param context
     *            a valid Application or Activity context
     */
    public CacheManager(Context context)
    {
	// Rejects any other kind of context, such as a service, with a RuntimeException.
	if (context instanceof Application)
	{
	    this.context = context;
	}
	else if (context instanceof Activity)
	{
	    this.context = context.getApplicationContext();
	}
	else
	{
	    throw new RuntimeException("Context must be Application or Activity");
	}

	this.logger = Logger.getInstance();
    }

    /**
     * Clears the application's external files directory.
     * 
     * @param path
     *            cache sub-path, only used in the error message
     */
    public void purge(String path)
    {
		// The cache path built here only labels the log message; the directory actually cleared is
		// the external files one.
		String fullPath =  context.getCacheDir() + System.getProperty("file.separator") + path;
	// clear external files
	try
	{
	    
			FileStorage.getInstance(context).clearDirectory(context.getExternalFilesDir(null).toString(), false);
			
	}
	catch (IOException e)
	{
	    logger.notice(TAG, "Error purging files in path: " + fullPath, e);
	}

	
    }

    /**
     * Clears the preferences, deletes the given cache path and purges the external files
     * 
     * @param path
     *            path below the cache directory which will be deleted
     */
    public void reset(String path)
    {
	logger.info(TAG, "Resetting " + path);

	String fullPath = context.getCacheDir() + System.getProperty("file.separator") + path;
	// clear preferences

	PreferencesStore.getInstance(context).clearAll();

	// clear cache path
	try
	{
	    FileStorage.getInstance(context).deleteRecursively(context.getCacheDir() + System.getProperty("file.separator") + path, false);
	}
	catch (IOException e)
	{
	    logger.notice(TAG, "Error deleting path: " + fullPath, e);
	}

	// Runs after the cache deletion even when that deletion failed.
	purge(path);
    }
}

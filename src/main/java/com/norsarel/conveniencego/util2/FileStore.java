/*
 * Indexes JSON file descriptions by their FileName field, keeping both a name-to-object map and
 * the names in insertion order.
 */
package com.norsarel.conveniencego.util2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.norsarel.conveniencego.util.Logger;

public class FileStore
{
    private Logger logger;
    private final String TAG = FileStore.class.getSimpleName();
    private JSONObject files;
    private List<String> fileNames;

    public FileStore()
    {
	logger = Logger.getInstance();
	files = new JSONObject();
    	fileNames = new ArrayList<String>();
    }

    public List<String> getFileNames()
    {
	return fileNames;
    }

    public JSONObject getFile(String fileName)
    {
	JSONObject file = null;
	try
	{
	    // An unknown name is logged and gives null.
	    file = files.getJSONObject(fileName);
	 
	}
	catch (JSONException e)
	{
	    logger.error(TAG, "Error", e);
	}
	
	return file;
    }

    public void addFile(JSONObject file)
    {
	try
	{
	    // A description without FileName is logged and stored nowhere. Adding a name twice
	    // replaces the map entry but appends the name to fileNames again.
	    String fileName = file.getString("FileName");
	    files.put(fileName, file);
	    fileNames.add(fileName);

	}
	catch (JSONException e)
	{
	    logger.error(TAG ,"Error", e);
	}
    }
}

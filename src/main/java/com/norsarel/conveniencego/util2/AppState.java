/*
 * Holds screen state loaded from JSON: message strings, per-key config objects, an item array,
 * named JsonList handlers, a key list, a numeric limit and an enabled flag. Every collection
 * starts empty, so lookups made before the setters run take the not-found paths rather than
 * throwing. Setters store the given references as they are, and getters return the stored objects
 * themselves, so changes made through either side are shared.
 */
package com.norsarel.conveniencego.util2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norsarel.conveniencego.util.Logger;

public class AppState
{
    private Logger logger;

    private final String TAG = AppState.class.getSimpleName();
    private JSONObject messages, configs;
    private JSONArray items;
    private HashMap<String, JsonList> handlers;
    private List<String> keys;
    /**
     * Starts at 10 until setLimit replaces it.
     */
    private int limit = 10;
    private boolean enabled = false;

    public AppState()
    {
	logger = Logger.getInstance();
	messages = new JSONObject();
	handlers = new HashMap<String, JsonList>();
	keys = new ArrayList<String>();
	configs = new JSONObject();
	items = new JSONArray();

    }

    public int getLimit()
    {
	return limit;
    }

    /**
     * A missing key is logged and yields an empty string rather than null.
     */
    public String getMessage(String key)
    {
	logger.verbose("messages", messages.toString());
	String message = "";
	try
	{
	    message = messages.getString(key);
	}
	catch (JSONException e)
	{
	    logger.error(TAG, "Error", e);

	}
	return message;
    }

    public void setLimit(int limit)
    {
	this.limit = limit;
    }

    public void setEnabled(Boolean enabled)
    {
	this.enabled = enabled;
    }

    public void setHandlers(HashMap<String, JsonList> handlers)
    {
	this.handlers = handlers;
    }

    public void setKeys(List<String> keys)
    {
	this.keys = keys;
    }

    public void setItems(JSONArray items)
    {
	this.items = items;
    }

    public void setMessages(JSONObject messages)
    {
	this.messages = messages;
    }

    public JsonList getHandler(String key)
    {
	// Returns null for an unknown key; no default handler is created.
	return handlers.get(key);
    }

    public void setConfigs(JSONObject configs)
    {
	this.configs = configs;
    }

    public boolean isEnabled()
    {
	return enabled;
    }

    public List<String> getKeys()
    {
	return keys;
    }

    /**
     * A missing key, or one whose value is not an object, is logged and returns null.
     */
    public JSONObject getConfig(String key)
    {

	JSONObject config = null;

	try
	{

	    config = configs.getJSONObject(key);

	}
	catch (JSONException e)
	{
	    logger.error(TAG, "Error", e);
	}
	return config;
    }

    public JSONArray getItems()
    {
	return items;
    }

    // The names the screens read the menu's ads, scan-item flag and idle timeout by.
    public JSONArray getAdImages()
    {
	return getItems();
    }

    public JSONArray getAdList()
    {
	return getItems();
    }

    public JSONArray getToken()
    {
	return getItems();
    }

    public boolean isEmpty()
    {
	return isEnabled();
    }

    public int getIdleTimeoutSeconds()
    {
	return getLimit();
    }

}

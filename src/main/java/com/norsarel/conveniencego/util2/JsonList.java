/*
 * Wraps a growable list of JSON objects. getItems and getObjects return the same live list, so
 * additions by callers show up for every holder of this JsonList.
 */
package com.norsarel.conveniencego.util2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JsonList
{
    private final String TAG = JsonList.class.getSimpleName();
    private List<JSONObject> objects;

    public JsonList()
    {
	this.objects = new ArrayList<JSONObject>();
    }

    public JsonList(JSONObject object)
    {
	this.objects = new ArrayList<JSONObject>();
	this.objects.add(object);
    }

    public List<JSONObject> getObjects()
    {
	return objects;
    }

    public List<JSONObject> getItems()
    {
	return getObjects();
    }

    public void addObject(JSONObject object)
    {
	this.objects.add(object);
    }

}

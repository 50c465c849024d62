/*
 * Builds a FileStore from a SAX parse by turning each File element into a JSONObject of its
 * attributes and adding it to the store. FileTime and UploadTime are converted from text
 * timestamps to epoch milliseconds, and all other content is ignored.
 */
package com.norsarel.conveniencego.xml;

import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util2.FileStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class FileListHandler extends DefaultHandler
{
	private final String TAG = FileListHandler.class.getSimpleName();
	private FileStore result;
	public FileStore getResult()
	{
		return result;
	}
	@Override
	public void characters(char[] ch, int start, int length)
	{
		// Ignore
	}
	@Override
	public void endDocument()
	{
		// Ignore

	}
	@Override
	public void endElement(String uri, String localName, String qName)
	{
		// Ignore
	}
	@Override
	public void startDocument()
	{
		// A new FileStore is created for each document, so getResult returns null before parsing
		// starts.
		result = new FileStore();
	}
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs)
	{
		if (localName.equals("File"))
		{
			JSONObject json = new JSONObject();

			for (int i = 0; i < attrs.getLength(); i++)
			{
				try
				{
					String key = attrs.getQName(i);
					if (key.equals("FileTime") || key.equals("UploadTime"))
					{
						// The pattern has no time zone, so the text is read in the device's
						// default time zone.
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						String val = attrs.getValue(i);
						Date date = df.parse(val);
						json.put(key, date.getTime());
					}
					else
					{
						json.put(key, attrs.getValue(i));
					}
				}
				catch (JSONException e)
				{
					Logger.getInstance().error(TAG, "JSON error", e);
				}
				catch (ParseException e)
				{
					// A bad timestamp drops only that attribute; the rest of the element is still
					// kept.
					Logger.getInstance().error(TAG, "Parse error", e);
				}
			}
			// The element is added even if every attribute failed, in which case it is an empty
			// object.
			result.addFile(json);
		}
	}
}

/*
 * Parses a display configuration document with SAX into an AppState. startDocument creates fresh
 * collections, and startElement fills them from the attributes of message, cell, item, ad and
 * config elements. endDocument copies everything into the AppState that getConfig returns. Text
 * content and end tags are only logged, so all data must come from attributes.
 */
package com.norsarel.conveniencego.xml;

import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util2.AppState;
import com.norsarel.conveniencego.util2.JsonList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class DisplayConfigHandler extends DefaultHandler
{
	private AppState config;
	private Logger logger = Logger.getInstance();
	private final String TAG = DisplayConfigHandler.class.getName();

	private JSONObject messages;
	private HashMap<String, JsonList> cellsByFilter;
	private List<String> imageUrls;
	private JSONObject items;
	private JSONArray ads;
	/**
	 * These defaults apply when no config element sets them; startDocument does not reset these
	 * two, so a reused handler starts from the previous document's values.
	 */
	private int idleTimeout = 10;
	private boolean scanItemEnabled = false;

	/**
	 * Returns null until a document has started, and the object is fully filled only after
	 * endDocument.
	 */
	public AppState getConfig()
	{
		return config;
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		logger.verbose(TAG, "start characters: " + new String(ch, start, length));
	}

	@Override
	public void endDocument()
	{
		logger.info(TAG);
		config.setMessages(messages);
		config.setHandlers(cellsByFilter);
		config.setKeys(imageUrls);
		config.setConfigs(items);
		config.setItems(ads);
		config.setLimit(idleTimeout);
		config.setEnabled(Boolean.valueOf(scanItemEnabled));
		logger.verbose(TAG);

	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		logger.verbose(TAG, "endElement: " + qName);

	}

	@Override
	public void startDocument()
	{
		logger.info(TAG);
		config = new AppState();
		messages = new JSONObject();
		cellsByFilter = new HashMap<String, JsonList>();
		imageUrls = new ArrayList<String>();
		items = new JSONObject();
		ads = new JSONArray();
		logger.verbose(TAG);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs)
	{
		logger.verbose(TAG, "startElement: " + qName);

		try
		{
			// Element names are compared on localName, not qName.
			if (localName.equals("message"))
			{
				String key = attrs.getValue("filter");
				String message = attrs.getValue("content");

				// A later message with the same filter replaces the earlier one.
				messages.put(key, message);
			}
			else if (localName.equals("cell"))
			{
				// Any cell element marks the session as modified.
				SessionManager.getInstance().setModified(true);
				JSONObject json = new JSONObject();

				for (int i = 0; i < attrs.getLength(); i++)
				{
					String key = attrs.getQName(i);
					String value = attrs.getValue(i);

					json.put(key, attrs.getValue(i));

					// img attribute values are also gathered into the list passed to setKeys in
					// endDocument.
					if (key.equals("img"))
					{
						imageUrls.add(value);
					}
				}

				String filterName = attrs.getValue("filter");
				// Cells are grouped by their filter attribute: the first cell for a filter starts
				// a new JsonList and later ones are appended, so two cells with filter=menu end up
				// in one list.
				JsonList cell = cellsByFilter.get(filterName);
				if (cell == null)
				{
					cell = new JsonList(json);
					cellsByFilter.put(filterName, cell);
				}
				else
				{
					cell.addObject(json);
					cellsByFilter.put(filterName, cell);
				}
			}
			else if (localName.equals("item"))
			{
				String itemId = attrs.getValue("id");
				JSONObject json = new JSONObject();

				json.put("name", attrs.getValue("name"));
				json.put("price", attrs.getValue("price"));
				json.put("ItemExternalID", attrs.getValue("ItemExternalID"));

				// Items are keyed by id, so a repeated id replaces the earlier item.
				items.put(itemId, json);
			}
			else if (localName.equals("ad"))
			{
				JSONObject json = new JSONObject();
				for (int i = 0; i < attrs.getLength(); i++)
				{
					String key = attrs.getQName(i);
					String value = attrs.getValue(i);

					json.put(key, attrs.getValue(i));

					if (key.equals("img"))
					{
						imageUrls.add(value);
					}
				}
				// Ads keep document order in the JSONArray.
				ads.put(json);

			}
			else if (localName.equals("config"))
			{
				JSONObject json = new JSONObject();
				for (int i = 0; i < attrs.getLength(); i++)
				{
					String key = attrs.getQName(i);
					String value = attrs.getValue(i);

					json.put(key, value);
				}

				// getString throws JSONException when type is missing; the catch below logs it and
				// the element is skipped.
				String type = json.getString("type");

				if (type != null && type.equals("scanItem"))
				{
					// parseBoolean gives true only for the text true in any letter case; any other
					// value sets scanItemEnabled to false.
					scanItemEnabled = Boolean.parseBoolean(json.getString("value"));
				}
				else if (type != null && type.equals("idleTimeout"))
				{
					// A non-numeric value throws NumberFormatException, which is not a
					// JSONException and so propagates out of startElement.
					idleTimeout = Integer.parseInt(json.getString("value"));
				}
			}
		}
		catch (JSONException e)
		{
			logger.error(TAG, "Error parsing element ", e);
		}
	}
}

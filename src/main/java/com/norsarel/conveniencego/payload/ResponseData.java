package com.norsarel.conveniencego.payload;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 * Simple class that wraps byte array, content type, and date from response.
 */
public final class ResponseData {
	private byte[]	data;
	private Date date;
	
	private String contentType;

	public void setContentType(String type) {
		this.contentType = type;
	}
	
	public void setDate(Date date) {
		this.date = date;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return this.data;
	}

	public Date getDate() {
		return this.date;
	}
	
	//Parse date from HTTP header format
	public void setDateFromString(String dateString) throws ParseException {
		// A new formatter is made on every call because SimpleDateFormat is not thread-safe.
		// Locale.US keeps English day and month names parseable on any device, and text that does
		// not parse throws before date changes.
		SimpleDateFormat dateParser =
		        new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
		this.setDate(dateParser.parse(dateString));
	}
}

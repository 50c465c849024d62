/*
 * Keeps one shared instance that caches a CompanyInfo and a location map per store, saving each as
 * a serialized file in a folder under the app cache directory named after the current store id.
 * getInstance creates the object on first use and afterwards only switches the store id.
 * setStoreId clears both caches and recomputes dataDir, so the getters lazily reread from the new
 * store's folder. The save methods replace the file through writeValue and then update the cache.
 * Every path is built from dataDir, so a store id must be set before any read or write.
 */
package com.norsarel.conveniencego.demo;

import android.content.Context;

import com.norsarel.conveniencego.config.CompanyInfo;
import com.norsarel.conveniencego.util.FileStorage;
import com.norsarel.conveniencego.util.Logger;

import java.io.IOException;
import java.util.Map;

/**
 * This Singleton reads and writes the company and location data in the cache directory
 * 
 */
public class DataStore
{
	// The instance variable that holds the singleton instance of this object
	private static DataStore instance;

	// The class name of this class as a string
	private static final String TAG = DataStore.class.getName();

	// Reference to the logging handler
	private Logger logger;

	// A reference to the current application context (used to find the cache
	// directory and to obtain the file storage)
	private Context context;

	// The platform defined file seperator (e.g. '/' for UNIX)
	private String separator;

	// The store id will be used to track the data specific to the current store
	private String storeId;

	// The name of the data directory where the data will be stored. This path is used
	// as the base diretory for writing all files
	private String dataDir;
	
	// A reference to the singleton instance of the FileStorage object
	private FileStorage storage;

	// The cached location map
	private Map<String, String> locations;

	// The cached company data
	private CompanyInfo company;
	

	// Private constructor prevents instantiating this class externally
	// (NOTE: You must call getInstance to obtain an instance of this object)
	private DataStore(Context context, String initialStoreId)
	{
		this.logger = Logger.getInstance();
		this.context = context;
		// The system separator joins the directory and file names used for the existence checks
		// and deletes.
		this.separator = java.lang.System.getProperty("file.separator");
		this.storage = FileStorage.getInstance(context);

		// This must come after context is assigned, because it builds dataDir from
		// context.getCacheDir(); storeId is still null at this point.
		setStoreId(initialStoreId);
	}

	// The Singleton pattern states that only one instance of this class is
	// permitted
	public static synchronized DataStore getInstance(Context context, String initialStoreId)
	{
		if (instance == null)
		{
			instance = new DataStore(context, initialStoreId);
		}
		else
		{
			// On later calls the context argument is not used; only the store id is applied to the
			// existing instance.
			instance.setStoreId(initialStoreId);
		}
		return instance;
	}

	// Writes a object to the internal storage, using the associated id
	private void writeValue(String pathname, String filename, Object value) throws IOException
	{
		// The full path is needed only for the existence check and the delete, since writeObject
		// takes the directory and the file name separately.
		final String target = pathname + separator + filename;

		// First, delete the file if it exists
		if (storage.exists(target))
		{
			storage.deleteFile(target, false);
		}

		// Persist the object to the new file
		storage.writeObject(pathname, filename, value);
	}

	// This method is used to keep the file directory names in sync with the current store id
	private void updateDataDir()
	{
		// For example, store id 42 gives <cache dir>/42, so each store has its own company.ser and
		// location.ser.
		this.dataDir = context.getCacheDir() + separator + storeId;
	}

	public CompanyInfo getCompany() throws IOException
	{
		final String companyFilePath = dataDir + separator + "company.ser";

		// The file is read only when nothing is cached; if neither exists, null is returned, and
		// once loaded the cached object is returned until setStoreId clears it.
		if (company == null && storage.exists(companyFilePath))
		{
			this.company = (CompanyInfo) storage.readObject(dataDir, "company.ser");
		}
		return company;
	}

	public void setStoreId(String storeId)
	{
		// If we are changing stores, we need to clear any cached values
		if (storeId != this.storeId)
		{
			// When the given id is not the same object as the current one, both caches are dropped
			// so the getters reload from the new store's folder.
			this.locations = null;
			this.company = null;
		}

		this.storeId = storeId;
		// dataDir is recomputed after the id is stored, so the next save or read goes to the new
		// store's folder.
		updateDataDir();
	}

	// Persists the company object to the internal storage
	public void saveCompany(String storeId, CompanyInfo c) throws IOException
	{
		logger.diagnostics(TAG, "Saving company data: company.ser");

		// The file goes to the folder of the store set by the last setStoreId, then the object is
		// cached so getCompany returns it without a read.
		writeValue(this.dataDir, "company.ser", c);
		this.company = c;
	}

	// Persists the company location mapping to internal storage
	public void saveLocations(String storeId, Map<String, String> m) throws IOException
	{
		logger.diagnostics(TAG, "Saving location data: location.ser");
		
		writeValue(this.dataDir, "location.ser", m);
		this.locations = m;
	}

	// Returns the location map
	public Map<String, String> getLocations() throws IOException
	{
		final String locationFilePath = dataDir + separator + "location.ser";
		
		if (locations == null && storage.exists(locationFilePath))
		{
			// This is an unchecked cast; the file is expected to hold the map written by
			// saveLocations.
			locations = (Map<String, String>) storage.readObject(dataDir,
					"location.ser");
		}

		return locations;
	}

}

/*
 * Handles the app's filesystem work through one process-wide instance built from an Application or
 * Activity context. It writes serialized objects and strings, reads objects and assets, copies
 * streams into files, and creates or deletes directory trees. Before a write, missing parent
 * directories are created by splitting the path on '/' and making each level in turn. Deletion
 * walks a tree depth-first, and an ignoreError flag decides whether an IOException is thrown or
 * only logged.
 */
package com.norsarel.conveniencego.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

import org.apache.commons.lang3.StringUtils;

public class FileStorage {
	private static final String	TAG	= FileStorage.class.getName();

	// Helper class for finding location of executing method
	private CallerTracer helper = new CallerTracer();

	/**
	 * Always an application context, since getInstance converts an Activity before storing it;
	 * readAsset uses it to open assets.
	 */
	private Context				context;

	private static FileStorage	instance;

	private FileStorage(Context context) {
		this.context = context;
	}

	/**
	 * The first call fixes the context, and later calls return the same instance and ignore their
	 * argument. An Activity is replaced by its application context so the shared instance does not
	 * keep that Activity alive. Any other Context type throws RuntimeException while no instance
	 * exists.
	 */
	public static synchronized FileStorage getInstance(Context context) {
		if (FileStorage.instance == null) {
			if (context instanceof Application) {
				FileStorage.instance = new FileStorage(context);
			} else if (context instanceof Activity) {
				FileStorage.instance = new FileStorage(context.getApplicationContext());
			} else {
				throw new RuntimeException("Context must be Application or Activity");
			}
		}

		return FileStorage.instance;
	}

	/**
	 * Builds the path one level at a time because mkdir makes a single level. For example,
	 * isAbsolute true with {"data","app","cache"} creates "/data", then "/data/app", then
	 * "/data/app/cache", and skips any level that already exists.
	 */
	private void createDirectories(boolean isAbsolute, String... dirs) throws IOException {
		if (dirs.length > 10) {
			// Nesting is limited to 10 directories
			throw new IOException("Path depth is too deep: " + dirs.length);
		}

		File piecedDirectory = null;

		for (String dir : dirs) {
			Logger.getInstance().diagnostics(TAG, "path = '" + dir + "'");
			if (piecedDirectory == null) {
				piecedDirectory = new File(isAbsolute ? "/" + dir : dir);
			} else {
				piecedDirectory = new File(piecedDirectory, dir);
			}

			if (!piecedDirectory.exists()) {
				if (!piecedDirectory.mkdir()) {
					throw new IOException("Error attempting to make the following directory: " + piecedDirectory.getPath());
				}
			} else {
				Logger.getInstance().diagnostics(TAG, piecedDirectory.getPath() + " already exists");
			}
		}
	}

	private boolean areNonNull(String path, String name) {
		return path != null && name != null;
	}

	private void createParentDirectories(String path) throws IOException {
		// Ensure that we create the necessary directory structure
		if (!exists(path)) {
			// Absolute begins with a /
			if (path.startsWith("/")) {
				createPath(true, path);
			} else {
				createPath(false, path);
			}
		}
	}

	/**
	 * Returns -1 when the path is missing or names a directory, which keeps absence apart from a
	 * real timestamp.
	 */
	public long getLastModified(String absPath) {
		File file = new File(absPath);
		if (file.exists() && file.isFile()) {
			return file.lastModified();
		}

		return -1;
	}

	/**
	 * Argument checks and directory creation run before the file is opened. Every IOException
	 * inside, including the ones thrown for bad arguments, is rewrapped with the target shown as
	 * "path/name".
	 */
	public File writeObject(String path, String name, Object data) throws IOException {
		try {
			if (!(data instanceof Serializable)) {
				throw new IOException("Object does not implement Serializable");
			}

			if (!areNonNull(path, name)) {
				throw new IOException("Path and name can not be null!");
			}

			createParentDirectories(path);

			File f = new File(path, name);
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f));
			oos.writeObject(data);
			oos.close();

			return f;
		} catch (IOException e) {
			throw new IOException("Unable to write serializable object to: " + path + "/" + name, e);
		}
	}

	public File writeString(String path, String name, String data) throws IOException {
		try {
			if (data == null) {
				throw new IOException("Data can not be null");
			}

			if (!areNonNull(path, name)) {
				throw new IOException("Path and name can not be null!");
			}

			createParentDirectories(path);

			File f = new File(path, name);
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(data.getBytes());
			fos.close();

			return f;
		} catch (IOException e) {
			throw new IOException("Unable to write data to: " + path + "/" + name, e);
		}
	}

	/**
	 * Catches StreamCorruptedException and FileNotFoundException before the general IOException so
	 * each keeps its own message. A ClassNotFoundException is also rethrown as IOException, and
	 * every failure is logged first.
	 */
	public Object readObject(String path, String name) throws IOException {
		File f			= new File(path, name);
		Object obj		= null;
		ObjectInputStream ois = null;

		try {
			ois = new ObjectInputStream(new FileInputStream(f));
			obj = ois.readObject();
		} catch (StreamCorruptedException e) {
			String message = "Stream corrupted attempting to read data: " + name;
			Logger.getInstance().error(TAG, message, e);
			throw new IOException(message, e);
		} catch (FileNotFoundException e) {
			String message = "Unable to find " + f.getAbsolutePath();
			Logger.getInstance().error(TAG, message, e);
			throw new FileNotFoundException(message);
		} catch (IOException e) {
			Logger.getInstance().error(TAG, "Error reading data", e);
			throw new IOException("Error reading data", e);
		} catch (ClassNotFoundException e) {
			Logger.getInstance().error(TAG, "Unable to find class to marshall data", e);
			throw new IOException("Unable to find class to marshall data", e);
		} finally {
			closeQuietly(ois);
		}

		return obj;
	}

	/**
	 * Joins the pieces with '/', so ("cache","img","a.png") gives "cache/img/a.png"; a null array
	 * returns null.
	 */
	public String joinPath(String... path) {
		if (path != null) {
			return StringUtils.join(path, '/');
		}

		return null;
	}

	public void closeQuietly(InputStream stream) {
		StreamCloser.getInstance().closeQuietly(stream);		
	}
	
	/**
	 * Copies one byte per read call until end of stream. The output is flushed in finally even
	 * when reading fails, and neither stream is closed here.
	 */
	public void copyStream(InputStream is, OutputStream os) throws IOException {
		try {
			int i = 0;
			while ((i = is.read()) != -1) {
				os.write((byte)i);
			}
		} catch (IOException e) {
			throw new IOException("Error reading from input stream or writing to output stream");
		} finally {
			os.flush();
		}
	}
	
	/**
	 * mkdirs returns false when it created nothing, so the exists recheck still accepts a
	 * directory that appeared between the two calls. An existing parent that is a plain file is
	 * rejected. Only the output stream is flushed and closed here; the input stays with the
	 * caller.
	 */
	public void writeStreamToFile(InputStream is, String fullPath) throws IOException {
		FileOutputStream fos = null;
		try {
			File file = new File(fullPath);
			File parentDir = file.getParentFile();
			if (!parentDir.exists()) {
				if (!parentDir.mkdirs() && !parentDir.exists()) {
					throw new IOException("Unable to create the parent directory: " + parentDir.getAbsolutePath());
				}
			} else {
				if (!parentDir.isDirectory()) {
					throw new IOException(parentDir.getAbsolutePath() + " already exists but is not a directory!");
				}
			}

			fos = new FileOutputStream(file);
			copyStream(is, fos);
		} finally {
			flushQuietly(fos);
			closeQuietly(fos);
		}
	}

	public void flushQuietly(OutputStream output) {
		StreamCloser.getInstance().flushQuietly(output);
	}
	
	/**
	 * list returns null when the path is not a readable directory, which is the error case here.
	 * Subdirectories are removed first and then files, and the directory itself is left in place.
	 */
	public void clearDirectory(String path, boolean ignoreError) throws IOException {
		File dir = new File(path);
		
		String[] dirs = dir.list(new DirectoryFilter(this));
		if (dirs == null) {
			IOException e = new IOException("Not a directory: " + path);
			if (!ignoreError) {
				throw e;
			}

			Logger.getInstance().error(TAG, "Silently catching error", e);
			return;
		}
		for (String directory : dirs) {
			deleteRecursively(new File(dir, directory).getAbsolutePath(), ignoreError);
		}
		
		String[] files = dir.list(new FileOnlyFilter(this));
		for (String file : files) {
			deleteRecursively(new File(dir, file).getAbsolutePath(), ignoreError);
		}
	}
	
	public void createPath(boolean isAbsolute, String dir) throws IOException {
		if (dir == null) {
			throw new IOException("Path can not be null");
		}

		// split drops empty pieces, so "a//b/" yields just "a" and "b"; whether the path is
		// absolute is decided by the caller's flag.
		String[] directories = StringUtils.split(dir, '/');

		if (directories == null || directories.length < 1) {
			throw new IOException("Path malformed and unable to be broken into constituent pieces via '/'");
		}

		createDirectories(isAbsolute, directories);
	}

	public void closeAll(InputStream... streams) {
		StreamCloser.getInstance().closeQuietly(streams);
	}

	public String readAsset(String name) throws IOException {
		InputStream input = null;
		try {
			input = context.getAssets().open(name);

			StringBuffer asset = new StringBuffer();

			int i = 0;
			while ((i = input.read()) != -1) {
				asset.append((char) i);
			}

			return asset.toString();
		} catch (IOException e) {
			throw new IOException("Error opening and reading the asset file", e);
		} finally {
			closeQuietly(input);;
		}
	}

	public void closeQuietly(OutputStream output) {
		StreamCloser.getInstance().closeQuietly(output);
	}
	
	/**
	 * Every child is deleted before delete is called on the directory, because File.delete fails
	 * on a non-empty directory. With ignoreError true, a failing child is logged and the walk
	 * continues, and the parent's later delete then fails and is logged too.
	 */
	public void deleteRecursively(String path, boolean ignoreError) throws IOException {
		Logger.getInstance().diagnostics(TAG, "Entering " + this.helper.getCallSite().getMethodName() + ": path = " + path);

		try {
			if (path == null) {
				throw new IOException("Path can not be null");
			}
			File sysFile = new File(path);

			if (!sysFile.exists()) {
				throw new IOException("Does not exist: " + path);
			}
			if (!sysFile.canWrite()) {
				throw new IOException("Not writable: " + path);
			}

			if (sysFile.isDirectory()) {
				for (String filePath : sysFile.list()) {
					deleteRecursively(path + System.getProperty("file.separator") + filePath, ignoreError);
				}

				// Remove the directory itself
				if (!sysFile.delete()) {
					throw new IOException("Error deleting directory: " + path);
				}
			} else {
				deleteFile(path, ignoreError);
			}
		} catch (IOException e) {
			if (!ignoreError) {
				throw e;
			}

			Logger.getInstance().error(TAG, "Silently catching error", e);
		}
	}

	/**
	 * Checks existence and write permission separately so that each failure has its own message.
	 * With ignoreError true, every failure is only logged and the method returns normally.
	 */
	public void deleteFile(String path, boolean ignoreError) throws IOException {
		Logger.getInstance().diagnostics(TAG, "Entering " + this.helper.getCallSite().getMethodName() + ": path = " + path);

		try {
			if (path == null) {
				throw new IOException("Path can not be null");
			}
			File sysFile = new File(path);

			if (!sysFile.exists()) {
				throw new IOException("Does not exist: " + path);
			}

			if (!sysFile.canWrite()) {
				throw new IOException("Not writable: " + path);
			}

			if (!sysFile.delete()) {
				throw new IOException("Error attempting to delete file: " + path);
			}
		} catch (IOException e) {
			if (!ignoreError) {
				throw e;
			}

			Logger.getInstance().error(TAG, "Silently catching error", e);
		}
	}

	public boolean exists(String path) {
		File file = new File(path);
		return file.exists();
	}
}

/*
 * Accepts only entries of the listed directory that are regular files; accept never reads the
 * stored FileStorage.
 */
package com.norsarel.conveniencego.util;

import java.io.File;
import java.io.FilenameFilter;

class FileOnlyFilter implements FilenameFilter {

	final FileStorage storage;
	FileOnlyFilter(FileStorage storage) {
		this.storage = storage;
	}
	
	public boolean accept(File dir, String name) {
		File f = new File(dir, name);
		return f.isFile();
	}
}

/*
 * Decides whether a set of files must be downloaded by checking that a directory under external
 * storage exists and is writable, and that each listed file exists with an exact byte length. The
 * directory path is a static field shared by every instance; the three-argument constructor or
 * setPath must set it before directoryCheck, hasStorage or fileSizeCheck run. fileNames and
 * FILE_SIZES are parallel arrays matched by index, so both setters should be given the same number
 * of entries.
 */
package com.ralnelia.translator.l10.main;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class FileCheck {
	private String[] fileNames;
	private int[] FILE_SIZES;
	/**
	 * Static, so setting the path on one instance changes it for all; checkFsWritable reads it
	 * too.
	 */
	private static String path;

	public FileCheck() {}

	public FileCheck(String fileName, int fileSize, String ext) {

		path = Environment.getExternalStorageDirectory().toString() + ext;
		fileNames = new String[1];
		FILE_SIZES = new int[1];
		fileNames[0] = fileName;
		FILE_SIZES[0] = fileSize;
	}

	public void setFile(String[] fileName) {

		this.fileNames = fileName;
	}

	public void setFile(String fileName) {

		this.fileNames = new String[1];
		this.fileNames[0] = fileName;
	}

	public void setSize(int[] fileSize) {

		this.FILE_SIZES = fileSize;
	}

	public void setSize(int fileSize) {

		this.FILE_SIZES = new int[1];
		this.FILE_SIZES[0] = fileSize;
	}

	public void setPath(String string) {

		path = Environment.getExternalStorageDirectory().toString() + string;
	}

	/**
	 * Tries to create the missing directory, then returns only the result of the writable-storage
	 * check.
	 */
	public boolean directoryCheck() {
		File dir = new File(path);
		if(!dir.isDirectory()) {
			dir.mkdir();

		}

		//write permission check
		if (!hasStorage(true))  {
			return false;

		}

		return true;
	}

	public boolean fileSizeCheck() {

		// Each name is paired with the size at the same index; the first missing or mismatched
		// file ends the loop with false.
		for (int i = 0; i < this.fileNames.length; i++) {
			File file = new File(path + "/", this.fileNames[i]);
			// A file of 1024 bytes passes only when the expected size is exactly 1024; any other
			// length fails.
			if (!file.exists() || file.length() != FILE_SIZES[i]) {
				return false;
			}
		}

		return true;
	}

	/**
	 * A download is needed when the directory is not writable or any file fails the size check.
	 */
	public boolean isNeededFileDownload(){
		if(!directoryCheck())
			return true;
		if(!fileSizeCheck())
			return true;
		return false;
	}
	
	public long availableStorage() {

		// Measures free space on the internal /data partition, not on the external path checked
		// elsewhere.
		StatFs stat = new StatFs("/data");
		return (long)stat.getFreeBlocks() * (long)stat.getBlockSize();
	}

	public static boolean hasStorage(boolean requireWriteAccess) {
		String state = Environment.getExternalStorageState();
		boolean retVal = false;
		// Write access needs a fully mounted card plus a writable directory; read-only mounting
		// satisfies only a read request.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (requireWriteAccess) {
				retVal = checkFsWritable();
			} else {
				retVal = true;
			}
		} else if (!requireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			retVal = true;
		}
		return retVal;
	}

	private static boolean checkFsWritable() {

		// path already includes the external storage directory
		String directoryName = path;

		File directory = new File(directoryName);
		if (!directory.isDirectory()) {
			if (!directory.mkdirs()) {
				return false;
			}
		}

		if (directory.canWrite()) {
			return true;
		}

		return false;
	}

}

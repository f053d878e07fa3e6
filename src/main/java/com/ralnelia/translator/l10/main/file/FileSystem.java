/*
 * Static helpers over java.io.File and StatFs for preparing storage: checking and recursively
 * creating directories, creating empty files, measuring free space, and moving an old voice folder
 * into a hidden one before deleting the emptied parents. Directory creation first tries a single
 * mkdir and only on failure recurses to create the parent, stopping at the app files dir or the
 * external storage root. isWritable chains these checks in order, so its return code names the
 * first step that failed. getFileSize does no I/O; it looks up a size in SettingConfigue's
 * parallel arrays.
 */
package com.ralnelia.translator.l10.main.file;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.ralnelia.translator.l10.main.SettingConfigue;

import java.io.File;

public class FileSystem {
    /**
     * Return codes of isWritable; ERROR_SUCCESS is 0 so callers can test for zero.
     */
    public static final int ERROR_SUCCESS = 0;
    public static final int ERROR_FS_CAN_NOT_CREATE_DIR = 1;
    public static final int ERROR_FS_NOT_ENOUGH_STORAGE = 2;
    public static final int ERROR_FS_PERMISSION_ERROR = 3;

    public static String getAppDir(Context ctx) {
        return ctx.getFilesDir().getAbsolutePath();
    }

    /**
     * With create false this only tests existence. With create true, a failed mkdir leads to
     * recursion on the part before the last separator, e.g. for /a/b/c with only /a present: mkdir
     * c fails, /a/b is made, then c. ctx may be null, which turns off the app-dir stop.
     */
    public static boolean isDirExists(Context ctx, String szDir, boolean create) {
        File f = new File(szDir);

        if (f.exists())
            return true;

        if (false == create)
            return false;

        try {
            // 일단 시도
            if (f.mkdir())
                return true;
        } catch (Exception e) {
            return false;
        }

        // 재귀호출로 parent 생성
        int i = szDir.lastIndexOf(File.separator);
        // No separator, or only the leading one as in /foo: there is no parent to create, so give
        // up.
        if (i <= 0)
            return false;

        String szParent = szDir.substring(0, i);

        // Reaching the app files dir as parent means that dir itself is missing; it is not created
        // here.
        if (ctx != null && szParent.equals(getAppDir(ctx))) {
            return false;
        }
        // Parent first, then this level; && skips the mkdir when the parent could not be made.
        return isDirExists(ctx, szParent, true) && f.mkdir();
    }

    public static boolean isDirExists(Context ctx, String szDir) {
        return isDirExists(ctx, szDir, false);
    }

    /**
     * Creates the parent directories of a file path so the file can be opened for writing. szPath
     * must have a parent component, as getParentFile returns null for a bare name.
     */
    public static boolean readyToWrite(Context ctx, String szPath) {
        File f = new File(szPath);
        File p = f.getParentFile();
        String dirPath = p.getAbsolutePath();
        if (false == isDirExists(ctx, dirPath, true))
            return false;

        return true;
    }

    /**
     * Checks in a fixed order and returns the first failure: create szDir, compare free bytes with
     * needSize, then canWrite. needSize is an int, so at most Integer.MAX_VALUE bytes can be asked
     * for.
     */
    public static int isWritable(Context ctx, String szDir, int needSize) {
        if (false == isDirExists(ctx, szDir, true))
            return ERROR_FS_CAN_NOT_CREATE_DIR;

        long avail = availableStorage(szDir);
        if (avail < needSize)
            return ERROR_FS_NOT_ENOUGH_STORAGE;

        File f = new File(szDir);
        if (false == f.canWrite())
            return ERROR_FS_PERMISSION_ERROR;

        return ERROR_SUCCESS;
    }

    public static boolean isFileExists(Context ctx, String szFilePath) {
        return isFileExists(ctx, szFilePath, false);
    }

    /**
     * An existing file returns true without being touched. With create, makes the parent dirs and
     * then an empty file; if createNewFile throws, the catch falls through to return the original
     * false.
     */
    public static boolean isFileExists(Context ctx, String szFilePath, boolean create) {
        File f = new File(szFilePath);
        boolean bResult = f.exists();
        if (false == bResult && create) {
            if (false == isDirExists(ctx, f.getParentFile().getAbsolutePath(), true))
                return false;

            try {
                return f.createNewFile();
            } catch (Exception e) {
            }
        }
        return bResult;
    }

    protected static long availableStorage(String szTestPath) {
        StatFs stat = new StatFs(szTestPath);
        // Cast before multiplying: 1,000,000 free blocks of 4096 bytes is 4,096,000,000, past the
        // int limit of 2,147,483,647.
        return (long) stat.getFreeBlocks() * stat.getBlockSize();
    }

    /**
     * Returns the size paired with the first entry of SettingConfigue.mLangVoiceFiles equal to
     * file, read from mLangVoiceFilesSize at the same index; null entries are skipped and an
     * unknown name gives 0. The two arrays must stay index-aligned.
     */
    public static int getFileSize(String file) {
        Log.d("FileSystem", "+++218 file = " + file);
        for (int i = 0; i < SettingConfigue.mLangVoiceFiles.length; i++) {
            if (SettingConfigue.mLangVoiceFiles[i] != null
                    && SettingConfigue.mLangVoiceFiles[i].equals(file)) {
                Log.d("FileSystem", "+++222 SettingConfigue.mLangVoiceFilesSize[" + i + "]"
                        + SettingConfigue.mLangVoiceFilesSize[i]);
                return SettingConfigue.mLangVoiceFilesSize[i];
            }
        }

        return 0;
    }

    /**
     * Returns whether directory 'szDir' exists, creating it and its missing
     * parents if needed.
     *
     * @param szDir
     * @return Boolean
     */
    public static boolean isDirExists(String szDir) {
        File f = new File(szDir);

        if (f.exists())
            return true;

        try {
            // 일단 시도
            if (f.mkdir())
                return true;
        } catch (Exception e) {
            return false;
        }

        // 재귀호출로 parent 생성
        int i = szDir.lastIndexOf(File.separator);
        if (i <= 0)
            return false;

        String szParent = szDir.substring(0, i);

        // Stops before the external storage root, which this method never tries to create.
        if (szParent.equals(Environment.getExternalStorageDirectory().toString())) {
            return false;
        }
        return isDirExists(szParent) && f.mkdir();
    }

    /**
     * Moves the files of the old voice directory into the hidden voice
     * directory, then removes the old directory.
     */
    public static void renameDirs() {
        // New hidden voice dir
        File newDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + ".tsApp/.rightnow/.voice");
        // To be deleted
        File oldDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "tsApp/rightnow/voice");

        // With create false this only tests that the old directory exists.
        if (isDirExists(null, oldDir.getAbsolutePath()) == true) {
            if (oldDir.isDirectory()) {
                File[] files = oldDir.listFiles();
                // listFiles returns null for an unreadable directory: nothing is moved then.
                int len = files == null ? 0 : files.length;
                int i;
                for (i = 0; i < len; i++) {
                    // newDir is not created here; renameTo fails if it is missing, the file stays
                    // in oldDir, and the delete below then stops at the non-empty oldDir.
                    files[i].renameTo(new File(newDir.getAbsoluteFile() + File.separator
                            + files[i].getName()));
                }
            }

            // Removes oldDir, then rightnow and tsApp above it when they are left empty.
            deleteDirToParent(oldDir.getAbsolutePath());
        }
    }

    /**
     * Returns true at once if the path does not exist; otherwise deletes this
     * path, then each parent left empty, up to external storage (kept). False
     * when a directory on the way cannot be deleted, e.g. one not empty.
     *
     * @param path - The path to a directory
     * @return Boolean
     */
    public static boolean deleteDirToParent(String path) {
        File f = new File(path);

        if (!f.exists())
            return true;

        int i = path.lastIndexOf(File.separator);
        if (i <= 0)
            return false;

        String szParent = path.substring(0, i);

        if (path.equals(Environment.getExternalStorageDirectory().toString())) {
            return true;
        }
        // Deletes this level before recursing, so if delete fails the parents are left alone.
        // Example with storage at /sdcard: /sdcard/tsApp/rightnow/voice, then
        // /sdcard/tsApp/rightnow, then /sdcard/tsApp, then /sdcard matches the root check and
        // returns true.
        return f.delete() && deleteDirToParent(szParent);
    }
}

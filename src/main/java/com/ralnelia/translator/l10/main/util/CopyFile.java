/*
 * Runs on its own thread to make sure the current sentence database exists in the app's database
 * directory, then reports the result once to a DatabaseCheckListener. When the file is missing, it
 * streams a bundled asset through DecInputStream into a new file. It then copies the user-added
 * words read from an older database file into it and deletes that old file. writeFileToStorage
 * copies a different asset to external storage, and run never calls it.
 */
package com.ralnelia.translator.l10.main.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.file.DatabaseCheckListener;
import com.ralnelia.translator.l10.main.file.DecInputStream;
import com.ralnelia.translator.l10.main.vo.UserAddWord;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class CopyFile extends Thread {
    public final static String DB_NAME = "sentence10.db";
    /**
     * Older database names, checked in this order; when several exist, the user words and file of
     * the last one found are kept.
     */
    public final static String[] LastDbFiles = {
		"sentence.db",
		"sentence01.db",
    	"sentence02.db",
    	"sentence03.db",
    	"sentence04.db",
    	"sentence05.db",
    	"sentence06.db",
    	"sentence07.db",
    	"sentence08.db",
    	"sentence09.db"
    };
	static final String TAG = CopyFile.class.getSimpleName();

	private DatabaseCheckListener mDatabaseCheckListener;

	private Context context;
	private File mFile;
	private File mDir;
	
	public CopyFile(Context context, DatabaseCheckListener dcl) {
		this.context = context;
		mFile = context.getDatabasePath(DB_NAME);
		mDir = new File(mFile.getParent());
		mDatabaseCheckListener = dcl;
	}
	
	public void writeFileToStorage() 
	{

		Log.e(TAG, "+++71 writeFileToStorage start");
		AssetManager assetManager = context.getAssets();
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try 
		{
			inputStream = assetManager.open("english_10L.trvoice.png");
			outputStream = new FileOutputStream( "/storage/emulated/0/.tsApp/.rightnow/.temp/english_10L.trvoice.png" );

			// The buffer is sized from available(), so one read may take the whole asset; the loop
			// keeps reading until end of stream.
			byte[] buffer = new byte[inputStream.available()];
			int length;

			while ((length = inputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, length);
			}

			Log.e(TAG, "+++82 writeFileToStorage tryed");
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			Log.e(TAG, "+++84 File is not found");
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			Log.e(TAG, "+++87 Error while writing the file");
		} 
		finally 
		{
			try 
			{
				if (null != outputStream)
					outputStream.close();
				if (null != inputStream)
					inputStream.close();
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
				Log.e(TAG, "+++84 File is not found");
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				Log.e(TAG, "+++87 Error while writing the file");
			}
		}
	}	

	@Override
	public void run() {
		Log.d(TAG, "+++90 run()");
		InputStream inputStream = null;
		DecInputStream decInputStream = null;
		OutputStream outputStream = null;

		// 이전 DB 파일이 있으면 사용자 추가 단어를 가져옵니다.
		boolean bRestore = false;
		ArrayList<UserAddWord> arrUserWords = new ArrayList<UserAddWord>();
		File fileLast  = null;
		
		// Old files are read before the current database is checked, so this scan runs even when
		// nothing will be copied.
		for(int i = 0; i < LastDbFiles.length; i++){
			File file = context.getDatabasePath(LastDbFiles[i]);
			if(file.exists()){
				DatabaseHelper database = new DatabaseHelper(context, 0, 0, true);
				database.setDBFileName(LastDbFiles[i]);
				database.openDataBase();
				arrUserWords =  database.getUserAddWords(0, 0, true);
				database.close();
				bRestore = true;
				
				fileLast = file;
			}
		}
				
		// An existing current database ends the check with DB_CHECK_SUCCESS and nothing is copied
		// or migrated.
		if (mFile.exists()){
			mDatabaseCheckListener.onDatabaseCheckeFinish(DatabaseCheckListener.DB_CHECK_SUCCESS);
			return;
		}

		// mkdir is true only when it has just made the directory, so the empty file is pre-created
		// only then; otherwise FileOutputStream below creates it.
		if (mDir.mkdir()){
			try {
				mFile.createNewFile();
			} 
			catch (IOException e) 
			{
				mDatabaseCheckListener.onDatabaseCheckeFinish(DatabaseCheckListener.DB_CHECK_FAIL);
				return;
			}
		}

		byte[] buffer = new byte[4096];
		int length;
		try {
			// Append mode; since mFile was missing or just created empty, the decoded asset
			// becomes the whole file.
			outputStream = new FileOutputStream( mFile, true );
			
			inputStream = context.getResources().getAssets().open("sentence_10L_10.png");
			decInputStream = new DecInputStream(inputStream);
			// Copying stops at the first read that returns 0 or -1.
			while ( (length = decInputStream.read(buffer)) > 0)
			{
				Log.d(TAG, "+++140 length=" + length);
				outputStream.write(buffer, 0, length);
			}
			
			// 가져온 사용자 추가 단어를 새 DB에 옮깁니다.
			if(bRestore){
				// The migration opens the new database only after every asset byte is written, and
				// the old file is deleted only when no IOException came first.
				DatabaseHelper database = new DatabaseHelper(context, 0, 0, false);
				database.openDataBase();				
				database.backupUserAddedWords(arrUserWords);
				database.close();				
			}
			if(null != fileLast)
				fileLast.delete();
			
			mDatabaseCheckListener.onDatabaseCheckeFinish(DatabaseCheckListener.DB_CHECK_SUCCESS);
		}
		catch (IOException e) {
			// DB_CHECK_FAIL reports failure; the partly written file goes, so the next run copies
			// again.
			mFile.delete();
			mDatabaseCheckListener.onDatabaseCheckeFinish(DatabaseCheckListener.DB_CHECK_FAIL);
		}
		finally {
			try {
				
				// A failure while closing returns quietly; the listener has already been told the
				// result by then.
				if (null != inputStream)
					inputStream.close();	
				if (null != decInputStream)
					decInputStream.close();
				if (null != outputStream)
					outputStream.close();
				
			} catch (IOException e) {
				return;
			}			
		}
	}

}

/*
 * Sends one form-encoded POST per request (op, app, fname, ex, off, len) to the URL given at
 * construction, each on its own FileDownloadClient thread. The worker writes its result into the
 * owning FileDownloader's mLastErrorCode and mLastErrorStr, which callers read through
 * getLastError and getLastErrorString after it ends. downloadFile returns at once and streams the
 * body to an OutputStream, reporting progress through the listener; getFileSize sends op size,
 * waits for the thread and parses the body text as an int. stopDownload ends the current download
 * thread.
 */
package com.ralnelia.translator.l10.main.net;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a request to the server and downloads the reply on a worker thread.
 * 
 */
public class FileDownloader implements FileDownloadStatusListener {
	static final String TAG = "FileDownloader";
	static final boolean _DEBUG = true;

	/**
	 * POST target; app is sent as the app parameter of every request.
	 */
	String url = null;
	String app = null;
	FileDownloadStatusListener listener = null;
	/**
	 * Holds 0 while running or on success, the X-dn-result-code header value, the HTTP status when
	 * it is not 200, or ERROR_UKNOWN after an exception.
	 */
	int mLastErrorCode = 0;
	String mLastErrorStr = "";

	/**
	 * Thread of the latest downloadFile call; the worker sets it to null when it finishes.
	 */
	FileDownloadClient mDowloadClient = null;

	/**
	 * One POST request per instance, run by start(). The body goes to os, or into szResultString
	 * when os is null.
	 */
	static class FileDownloadClient extends Thread {
		static final int defHttpReadBuffer = 8192;
		FileDownloader downloader = null;
		String op;
		String ex;
		String fileName;
		int nLen;
		int nOff;
		FileDownloadStatusListener listener;
		OutputStream os;
		String szResultString;
		/**
		 * Read loop flag: run sets it true, stopDownload clears it, and the loop checks it before
		 * each read.
		 */
		boolean mbRun;

		public FileDownloadClient(FileDownloader downloader,
				FileDownloadStatusListener listener, String op, String ex,
				String fileName, int nOff, int nLen, OutputStream os) {
			this.downloader = downloader;
			this.listener = listener;
			this.op = op;
			this.ex = ex;
			this.fileName = fileName;
			this.nOff = nOff;
			this.nLen = nLen;
			this.os = os;
			this.szResultString = "";
			
			// Creating a client resets the owner's last error, so it describes only this request.
			this.downloader.mLastErrorCode = 0;
			this.downloader.mLastErrorStr = "";
			
			mbRun = false;
			
		}
		
		/**
		 * Takes effect at the next loop check; a read already blocked finishes first. The loop
		 * then exits normally and onFileDownFinish reports success with the bytes read so far.
		 */
		public void stopDownload()
		{
			mbRun = false;
		}

		public void run() {
			mbRun = true;
			int nTotalRead = 0;
			try {
				if (FileDownloader._DEBUG)
					Log.d(FileDownloader.TAG,
							"+++264 run() downloader.url=" + downloader.url);
				// make url
				URL url = new URL(downloader.url);
				// make PARAM
				StringBuffer parm = new StringBuffer();
				// Each value is URL-encoded, e.g. a file name a b.dat is sent as a+b.dat; a null
				// app or fileName throws here and ends in ERROR_UKNOWN.
				parm.append("op=");
				parm.append(URLEncoder.encode(op));
				parm.append("&app=");
				parm.append(URLEncoder.encode(downloader.app));
				parm.append("&fname=");
				parm.append(URLEncoder.encode(fileName));
				parm.append("&ex=");
				parm.append(URLEncoder.encode(ex));
				parm.append("&off=");
				parm.append(URLEncoder.encode(String.valueOf(nOff)));
				parm.append("&len=");
				parm.append(URLEncoder.encode(String.valueOf(nLen)));
				if (FileDownloader._DEBUG)
					Log.e(FileDownloader.TAG, "+++282 downloader.url="
							+ downloader.url + " PARAM=" + parm.toString());

				// using url
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				// Writing a body makes HttpURLConnection send a POST; getOutputStream already
				// opens the connection, so connect() below adds nothing.
				con.setDoOutput(true);
				// PARAM DATA
				OutputStreamWriter out = new OutputStreamWriter(con
						.getOutputStream());
				out.write(parm.toString());
				out.flush();
				// con
				con.connect();

				// check response code
				int nResultCode = con.getResponseCode();
				// Only a 200 reply carries the application result in headers.
				if (nResultCode == HttpURLConnection.HTTP_OK) {
					// check result
					downloader.mLastErrorCode = con.getHeaderFieldInt(
							"X-dn-result-code", FileDownloadStatusListener.ERROR_UKNOWN);
					downloader.mLastErrorStr = con
							.getHeaderField("X-dn-result-str");
					if (FileDownloader._DEBUG) {
						Log.d(FileDownloader.TAG,
								"+++311 downloader.mLastErrorCode="
										+ downloader.mLastErrorCode);
						Log.d(FileDownloader.TAG,
								"+++311 downloader.mLastErrorStr="
										+ downloader.mLastErrorStr);
					}
					// Only code 0 reads the body; any other server code skips to the tail.
					if (downloader.mLastErrorCode == FileDownloadStatusListener.ERROR_SUCCESS) {
						// ok data read from inputstream
						InputStream is = con.getInputStream();
						// buffer
						byte readbuff[] = new byte[defHttpReadBuffer];
						int nRead = 0;
						nTotalRead = 0;
						try {
							while (mbRun) {
								// read
								nRead = is.read(readbuff, 0, defHttpReadBuffer);
								// eof
								if (nRead <= 0)
									break;
								// output or string buffer
								if (os != null) {
									os.write(readbuff, 0, nRead);
								} else {
									szResultString += new String(readbuff, 0,
											nRead);
									if (FileDownloader._DEBUG)
										Log.e(FileDownloader.TAG,
												"+++329 szResultString="
														+ szResultString);
								}
								// total Readed
								nTotalRead = nTotalRead + nRead;
								// status
								if (nTotalRead % defHttpReadBuffer == 0) {
									if (listener != null)
										listener.onStatusChange(
												downloader.mLastErrorCode,
												nTotalRead, nRead);
								}
							}
							// last status
							if (nTotalRead % defHttpReadBuffer != 0) {
								if (listener != null)
									listener.onStatusChange(
											downloader.mLastErrorCode,
											nTotalRead, nRead);
							}
							// callback download result
							if (listener != null)
								listener.onFileDownFinish(
										FileDownloadStatusListener.IS_SUCCESS,
										nTotalRead);
							// os is flushed but not closed; it stays with the caller.
							if (os != null)
								os.flush();
							is.close();
							mbRun = false;
							// The return skips the shared tail, so a successful read reports
							// onFileDownFinish only once.
							downloader.mDowloadClient = null;
							return;
						} catch (Exception e) {
							if (FileDownloader._DEBUG)
								Log.d(FileDownloader.TAG,
										"+++363 Running Error");
							e.printStackTrace();
							// A read or write failure falls to the tail, which reports failure
							// with size 0.
							downloader.mLastErrorCode = FileDownloadStatusListener.ERROR_UKNOWN;
							downloader.mLastErrorStr = e.toString();
						}
					} else {
						if (FileDownloader._DEBUG) {
							Log.d(FileDownloader.TAG, "+++358 HTTP OK");
							Log.d(FileDownloader.TAG,
									"+++358 nTotalRead=" + nTotalRead);
						}
					}
				} else {
					if (FileDownloader._DEBUG)
						Log.d(FileDownloader.TAG, "+++295 HTTP Not OK");
					// The HTTP status becomes the error code, e.g. 404; the tail then reports
					// IS_SUCCESS with 0, followed by onStatusChange(404, 0, 0).
					downloader.mLastErrorCode = nResultCode;
					downloader.mLastErrorStr = con.getResponseMessage();
					nTotalRead = 0;
				}
			} catch (Exception e) {
				if (FileDownloader._DEBUG)
					Log.d(FileDownloader.TAG, "+++363 Running Error");
				e.printStackTrace();
				downloader.mLastErrorCode = FileDownloadStatusListener.ERROR_UKNOWN;
				downloader.mLastErrorStr = e.toString();
				nTotalRead = 0;
			}
			// Only ERROR_UKNOWN counts as failure; a non-zero server code or HTTP status is
			// reported as IS_SUCCESS with size 0, so listeners must check nCode in the
			// onStatusChange that follows.
			if (listener != null) {
				if (downloader.mLastErrorCode == FileDownloadStatusListener.ERROR_UKNOWN)
					listener.onFileDownFinish(
							FileDownloadStatusListener.IS_FAIL, 0);
				else
					listener.onFileDownFinish(
							FileDownloadStatusListener.IS_SUCCESS, 0);
				listener.onStatusChange(downloader.mLastErrorCode,
						nTotalRead, 0);
			}
			mbRun = false;
			downloader.mDowloadClient = null;
		}

		/**
		 * Body text, filled only when os was null and complete only after run has ended.
		 */
		public String getResultData() {
			return szResultString;
		}

	}

	public FileDownloader(String url, String app) {
		super();
		this.url = url;
		this.app = app;
		this.listener = null;
		this.mLastErrorCode = 0;
		this.mLastErrorStr = "";
		this.mDowloadClient = null;
		if (FileDownloader._DEBUG)
			Log.d(TAG, "+++50 url=" + url);

	}

	/**
	 * Read when downloadFile builds a client; a change does not reach a client already running.
	 */
	public void setFileDownloadStatusListener(
			FileDownloadStatusListener listener) {
		this.listener = listener;
	}

	/**
	 * Asks the server for the size of a file, waiting up to 10 seconds.
	 * Returns 0 on failure.
	 * 
	 * @param ex
	 * @param fileName
	 * @return
	 */
	public int getFileSize(String ex, String fileName) {
		// Uses this object as listener, so its own callbacks only log. join returns after 10000 ms
		// even if the worker is still running; the catch handles only interruption, stopping the
		// thread and returning 0. The body must be digits only: 1048576 gives 1048576, while the
		// same text with a trailing newline fails parseInt, giving 0 and ERROR_UKNOWN.
		int nResult = 0;
		if (ex == null)
			ex = "";

		mLastErrorCode = 0;
		mLastErrorStr = "";
		
		FileDownloadClient client = new FileDownloadClient(this, this,
				"size", ex, fileName, 0, 0, null);
		client.start();
		try
		{
			client.join(10000);
		}catch (Exception e) {
			try
			{
				mLastErrorCode = ERROR_UKNOWN;
				mLastErrorStr = e.toString();
				client.stopDownload();
				client.stop();
			}
			catch (Exception e2) {
				e2.printStackTrace();
				mLastErrorCode = ERROR_UKNOWN;
				mLastErrorStr = e2.toString();
			}
			return nResult;
		}
		try {
			if (this.mLastErrorCode == FileDownloadStatusListener.ERROR_SUCCESS)
				nResult = Integer.parseInt(client.getResultData());
		} catch (Exception e) {
			e.printStackTrace();
			mLastErrorCode = ERROR_UKNOWN;
			mLastErrorStr = e.toString();
		}
		return nResult;
	}

	/**
	 * Clears the loop flag first so the worker can leave its loop during the 200 ms sleep; stop()
	 * then ends the thread if it is still alive.
	 */
	public void stopDownload()
	{
		if(mDowloadClient != null)
		{
			mDowloadClient.stopDownload();
			try
			{
				Thread.sleep(200);
				mDowloadClient.stop();
			}catch (Exception e) {
			}
			mDowloadClient = null;
		}
	}
	
	/**
	 * 0 is sent as given for the offset and length these overloads leave out.
	 */
	public void downloadFile(OutputStream os, String ex, String fileName) {
		Log.d("FileDownloader", "+++141 downloadFile1 start");
		downloadFile(os, ex, fileName, 0, 0);
		Log.d("FileDownloader", "+++141 downloadFile1 finish");
	}

	public void downloadFile(OutputStream os, String ex, String fileName,
			int nOff) {
		Log.d("FileDownloader", "+++159 downloadFile2 start");
		downloadFile(os, ex, fileName, nOff, 0);
		Log.d("FileDownloader", "+++159 downloadFile2 finish");
	}

	/**
	 * Returns once the thread has started; results come through the listener and getLastError
	 * after the worker ends. A null ex is sent as an empty string.
	 */
	public void downloadFile(OutputStream os, String ex, String fileName,
			int nOff, int nLen) {
		Log.d("FileDownloader", "+++180 downloadFile3 start");
		if (ex == null)
			ex = "";

		mLastErrorCode = 0;
		mLastErrorStr = "";

		mDowloadClient = new FileDownloadClient(this, this.listener, "dn", ex,
				fileName, nOff, nLen, os);
		
		Log.d("FileDownloader", "+++190 start download");
		mDowloadClient.start();

		Log.d("FileDownloader", "+++180 downloadFile3 finish");
	}

	/**
	 * Meaningful once the worker has ended; while it runs the value may still be 0 from the reset.
	 */
	public int getLastError() {
		return mLastErrorCode;
	}

	public String getLastErrorString() {
		return mLastErrorStr;
	}

	/**
	 * These callbacks serve getFileSize, which passes this object as listener; only status changes
	 * are logged.
	 */
	@Override
	public void onStatusChange(int nCode, int nDownLength, int nLastReadLen) {
		Log.e("FileDownloader", "RESULT :" + nCode + "SIZE : " + nDownLength);
	}

	@Override
	public void onFileDownFinish(boolean bSucc, int nTotalSize) {

	}

	@Override
	public void onDecompressComplete(int nCode, boolean bResult) {

	}

}

package com.ralnelia.translator.l10.main.file;

import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * 압축된 파일 InputStream<br>
 * 파일의 헤더를 체크해서 압축된 파일이면 zlib stream을이용해서 압축을 풀기때문에
 * 주의해야한다.<br>
 * (압축이 안되어있는 tsa file시작 byte위치를 header로 한다.
 * 
 */
public class DecInputStream extends InputStream {
	static final String ERR_TAG = "TRANS";
	static final boolean _DEBUG = true;

	private InputStream mSrcIs = null;
	private InflaterInputStream mZlibIs = null;

	private boolean mbCompressed = false;
	private int mSrcDataSize;

	public DecInputStream(InputStream is) throws IOException {
		super();
		mSrcIs = is;
		mZlibIs = null;
		skipToData();
	}

	public int available() throws IOException {
		if (mZlibIs != null)
			return mZlibIs.available();
		if (mSrcIs != null)
			return mSrcIs.available();
		return 0;
	}

	/**
	 * Closes only the source; the inflater is left as is and later reads fall through to it.
	 */
	public void close() throws IOException {
		if (mSrcIs != null)
			mSrcIs.close();
		mSrcIs = null;
	}

	public int read(byte[] b) throws IOException {
		if (mZlibIs != null)
			return mZlibIs.read(b);
		if (mSrcIs != null)
			return mSrcIs.read(b);
		return 0;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (mZlibIs != null)
			return mZlibIs.read(b, off, len);
		if (mSrcIs != null)
			return mSrcIs.read(b, off, len);
		return 0;
	}

	public int read() throws IOException {
		if (mZlibIs != null)
			return mZlibIs.read();
		if (mSrcIs != null)
			return mSrcIs.read();
		// After close, the single-byte read reports end of stream, while the array reads return 0.
		return -1;
	}
	/**
	 * 헤더를 건너뛰고, 16byte 뒤의 int 값이 400이면 압축된 데이터로 보고
	 * zlib stream을 연다.
	 * 
	 * @throws IOException
	 */
	private void skipToData() throws IOException {
		// Header layout read here: 16 bytes skipped, a 4-byte big-endian flag, 13 skipped, a
		// 4-byte source size, 4 skipped; data starts at byte 41.
		DataInputStream lis = new DataInputStream(mSrcIs);
		// goto header - NO Compressed
		lis.skip(8);
		// skip to compression size
		lis.skip(8);
		int nCompSize = lis.readInt();

		// skip to compressed berif
		lis.skip(13);
		// check compressed
		if (nCompSize == 400) {
			mbCompressed = true;
		}

		// 원본 사이즈
		mSrcDataSize = lis.readInt();
		// skip 4 byte
		lis.skip(4);

		if (_DEBUG)
			Log.e(ERR_TAG, "mSrcDataSize:" + mSrcDataSize);

		if (mbCompressed) {
			if (_DEBUG)
				Log.e(ERR_TAG, "Comprssed DATA");
			// The inflater wraps the source after the header, so both streams share one position
			// and the header must be consumed first.
			mZlibIs = new InflaterInputStream(mSrcIs);
		}
	}

	public boolean markSupported() {
		return false;
	}
}

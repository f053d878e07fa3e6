/*
 * Reads an indexed voice container file and copies its items into output streams. The constructor
 * reads the header once: a big-endian item count, that many int IDs, and count+1 absolute offsets,
 * so item k spans from offset k to offset k+1. getItemData finds an ID with the binary search in
 * getPosById, checks the item's span against the file length, and reads the bytes by reopening the
 * file. appendToStream writes those bytes after an optional header, and the mute methods repeat
 * one fixed block per 100 ms. Static helpers convert between int and string IDs and build paths
 * under external storage.
 */
package com.ralnelia.translator.l10.main.voice;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.ralnelia.translator.l10.main.vo.DebugLog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class VoiceFile {
    final static boolean _DEBUG=false;
    final static String TAG="VoiceFile";

	/**
	 * Both arrays stay null until the constructor succeeds, and they are reset to null on any
	 * failure. getItemCount and getItemData treat null as a file that is not open.
	 */
	private int[] mIdArrary ;
	private int[] mOffArray ;

    private String mFilePath ;

    private static final int INVALID_VOICE_ID = -1 ;

	final static byte[] bVoiceHeader = {0x23, 0x21, 0x41, 0x4D, 0x52, 0x2D, 0x57, 0x42, 0x0A} ;
	/**
	 * One mute unit; appendMuteToStreamFor100Ms writes this block once per 100 ms requested.
	 */
	final static byte[] mMuteData = {	0x04, 0x10, 0x20, 0x00, 0x21, 0x1c, 0x14, (byte)0xd0, 0x11, 0x40, 0x4c, (byte)0xc1, (byte)0xa0, 0x50, 0x00, 0x00,
										0x44, 0x30, 0x04, 0x00, 0x30, 0x00, 0x21, (byte)0x9d, 0x6d, 0x21, 0x04, (byte)0xe0, 0x6a, (byte)0xda, (byte)0x90, (byte)0xf0, 0x00, 0x60, 0x30, (byte)0xf0, 0x04, 0x10, 0x30, 0x00,
										0x28, 0x1c, (byte)0xa5, (byte)0xc5, 0x03, (byte)0xf7, 0x15, 0x5e, (byte)0x92, 0x52, 0x00, 0x10, 0x02, 0x50, 0x04, 0x00,
										0x31, 0x00, 0x39, (byte)0x9c, 0x4f, 0x22, 0x04, (byte)0xf0, 0x7a, (byte)0xd6, 0x40, (byte)0xa0, (byte)0x80, 0x20, 0x20, 0x40, 0x04, 0x10,
										0x30, 0x00, 0x20, 0x1d, 0x45, (byte)0xc3, (byte)0xc3, (byte)0xcf, 0x05, 0x53, (byte)0xc0, 0x00, 0x00, 0x00, (byte)0x80, (byte)0x80, 0x04, 0x00,
										0x30, 0x00, 0x21, (byte)0x9c, (byte)0xcc, 0x23, (byte)0xc4, (byte)0xfc, 0x7a, (byte)0xd1, (byte)0xe0, 0x40, 0x00, 0x00, 0x10, (byte)0xf0
										} ;

	public VoiceFile(String szPath)
	{
		FileInputStream fis = null ;
		DataInputStream dis ;
		int nDataCnt, i ;

		mFilePath = szPath ;
		mIdArrary = mOffArray = null ;
		try {
			Log.d(TAG, "+++49 Voice File Path = " + szPath);
			fis = new FileInputStream(szPath) ;
			dis = new DataInputStream(fis) ;
			// DataInputStream reads each int as four big-endian bytes.
			nDataCnt = dis.readInt() ;
			Log.d( TAG, "+++55 nDataCnt = " + nDataCnt);

			long nFileLength = new File(szPath).length() ;
			// Each item needs at least a 4-byte ID and a 4-byte offset, on top of 8 bytes for the
			// count and the final extra offset. A file of length L can therefore hold at most (L -
			// 8) / 8 items; for L = 1000 the limit is 124. A corrupt count is rejected before the
			// arrays are allocated.
			if (nDataCnt < 0 || nDataCnt > (nFileLength - 8) / 8)
				throw new IOException("Invalid voice item count " + nDataCnt) ;

			mIdArrary = new int[nDataCnt] ;
			// Holds one more offset than there are items, so the last item ends at offset
			// nDataCnt.
			mOffArray = new int[nDataCnt+1] ;

			for(i=0;i<nDataCnt;i++)
				mIdArrary[i] = dis.readInt() ;
			for(i=0; i<=nDataCnt; i++)
				mOffArray[i] = dis.readInt();
		} catch(Exception ex) {
			// Any failure, including a missing file, leaves the object built but empty; the
			// exception is not rethrown.
			ex.printStackTrace();
			mIdArrary = mOffArray = null ;
		}
		finally {
			// dis only wraps fis, so closing fis here is enough.
			if (fis != null) try {fis.close();} catch (IOException e) {}
		}
	}

    public byte[] getItemData(int nID) throws VoiceNotFoundException
    {
        FileInputStream fis = null ;
        int nPos, nSize, nReadBytes ;
        byte[] buf = null ;

        if (mIdArrary == null || mOffArray == null)
            throw new VoiceNotFoundException("Voice file is not open yet", nID);

        nPos = getPosById(nID) ;
        if (nPos < 0)
            throw new VoiceNotFoundException("Voice file does not include voice ID " + VoiceFile.intID2StringID(nID), nID ) ;

        // The file length is read again here, so a file that was shortened after construction is
        // caught before any read.
        long nFileLength = new File(mFilePath).length() ;
        // Both ends must lie within the file, the end after the start.
        if (mOffArray[nPos] < 0 || mOffArray[nPos] > nFileLength
                || mOffArray[nPos+1] < 0 || mOffArray[nPos+1] > nFileLength
                || mOffArray[nPos+1] <= mOffArray[nPos])
            throw new VoiceNotFoundException("Invalid voice data offset", nID) ;

        try {
            fis = new FileInputStream(mFilePath);
            // Offsets count from the start of the file, so the new stream skips straight to the
            // item's first byte.
            fis.skip(mOffArray[nPos]) ;

            nSize = mOffArray[nPos+1] - mOffArray[nPos] ;
            if (nSize > 0)
            {
                buf = new byte[nSize] ;
                nReadBytes = 0 ;
                // read may return fewer bytes than asked, so the loop runs until the whole span is
                // filled. A -1 before that means the file ended early.
                while(nReadBytes < nSize)
                {
                    int nRead = fis.read(buf, nReadBytes, nSize - nReadBytes) ;
                    if (nRead < 0)
                        throw new IOException("Unexpected end of voice file") ;
                    nReadBytes += nRead ;
                }
            }
        } catch (Exception e) {
            // Every I/O failure is turned into VoiceNotFoundException carrying the requested ID.
            e.printStackTrace();
            throw new VoiceNotFoundException("Exception during get Data", nID);
        }
        finally {
            if (fis != null) try {fis.close ();} catch(Exception e) {}
        }

        // A new array on each call, exactly end offset minus start offset bytes long.
        return buf;
    }

    public byte[] getItemData(String szID) throws VoiceNotFoundException
    {
        // A string of the wrong length becomes -1 and is looked up like any other ID. Non-numeric
        // parts make parseInt throw NumberFormatException instead.
        return getItemData(stringID2intID(szID));
    }

    public void appendToStream(OutputStream os, int nID, boolean bWithMagic) throws IOException, VoiceNotFoundException
    {
        // The item is fully read before anything is written, so a failed lookup leaves the stream
        // untouched.
        byte[] buf = getItemData(nID) ;
        if (bWithMagic)
            os.write(bVoiceHeader);
        os.write(buf);
        os.flush();
    }

    public void appendToStream(OutputStream os, String szID, boolean bWithMagic) throws IOException, VoiceNotFoundException {
    	appendToStream (os, stringID2intID(szID), bWithMagic) ;
    }
    
    public void appendMuteToStreamForSec(OutputStream os, int nSec, boolean bWithMagic) throws IOException  {
    	// Seconds become 100 ms units: 2 s gives 20 blocks.
    	appendMuteToStreamFor100Ms (os, nSec * 10, bWithMagic) ;
    }

    public void appendMuteToStreamForMilliSec(OutputStream os, int msec, boolean bWithMagic) throws IOException {
    	// Integer division drops the remainder: 250 ms gives 2 blocks. Anything under 100 ms gives
    	// none, but the header is still written when bWithMagic is true.
    	appendMuteToStreamFor100Ms (os, msec / 100, bWithMagic) ;
    }

    public void appendMuteToStreamFor100Ms (OutputStream os, int n100ms, boolean bWithMagic) throws IOException {
        if (bWithMagic)
            os.write(bVoiceHeader);

        DebugLog.d("n100ms = "+n100ms);
        // A zero or negative count writes no blocks.
        for (int i=0; i<n100ms; i++)
            os.write(mMuteData);
    }
    
    public void appendMuteToStream(OutputStream os, int nHalfSec, boolean bWithMagic) throws IOException {
    	// Half-second units: nHalfSec = 3 gives 15 blocks.
    	appendMuteToStreamFor100Ms(os, nHalfSec * 5, bWithMagic);
    }

    public int getItemCount() {
        if (mIdArrary == null)
            return 0 ;
        else
            return mIdArrary.length ;
    }

    public int getItemIntIDAt(int nAt) {
        // An out-of-range index or an unopened file gives 0. getItemStringIDAt formats that as
        // 0000_00_00, which looks the same as a stored ID of 0.
        if (mIdArrary == null || nAt < 0 || nAt >= mIdArrary.length)
            return 0 ;
        else
            return mIdArrary[nAt] ;
    }

    public String getItemStringIDAt(int nAt) {
        return intID2StringID(getItemIntIDAt(nAt)) ;
    }

    public static int stringID2intID(String szID) {
        // Only the length is checked; the characters at index 4 and 7 are skipped unchecked. A
        // wrong length returns -1, the same value as INVALID_VOICE_ID. Example: 0001_02_03 gives
        // (1 << 16) | (2 << 8) | 3 = 66051.
        if (szID.length() != 10)
            return -1 ;
        String szYear = szID.substring(0, 4), szMonth = szID.substring(5, 7), szDay = szID.substring(8, 10);
        int nHigh = Integer.parseInt(szYear) << 16 ;
        int nMid = Integer.parseInt(szMonth) << 8 ;
        int nLow = Integer.parseInt(szDay) ;

        return nHigh | nMid | nLow ;
    }

    public static String intID2StringID(int nID)
    {
        // -1 gives null rather than a formatted string.
        if (nID == INVALID_VOICE_ID) return null;

        // Reverses stringID2intID: 66051 gives 1, (66051 >> 8) & 0xff = 2 and 66051 & 0xff = 3, so
        // 0001_02_03.
        return String.format("%04d_%02d_%02d", (nID >> 16) & 0xffff, (nID >> 8) & 0xff, nID&0xff) ;
    }

    //** Emm 동적 VoiceFile Path 사용시
    public static String getVoiceFilePath(Context context, String fileName)
    {
        return getVoiceDir(context) + File.separator + fileName ;
    }

    //** 임시 TempFile Path 사용시
    public static String getTempFilePath(Context context, String fileName)
    {
        // Unlike getVoiceFilePath, this adds a .png extension to the given name.
        return getTempDir(context) + File.separator + fileName+".png" ;
    }

    //** 임시 TempDir Path 사용시
    public static String getTempDir(Context context) {

        return Environment.getExternalStorageDirectory().toString()
                + File.separator + "." + "tsApp/.rightnow/.temp";
    }

    //** Emm 동적 VoiceDir Path 사용시
    public static String getVoiceDir(Context context) {
        return Environment.getExternalStorageDirectory().toString()
                + File.separator + "." + "tsApp/.rightnow/.voice";
    }

    // 정렬된 ID 배열에서 이진 탐색.
    protected int getPosById(int nID)
    {
        int nTop, nMid, nBottom ;

        // An empty table returns -1 at once, because the loop below would read element 0. The
        // table must not be null here, and getItemData checks that before calling.
        if (mIdArrary.length == 0)
            return -1 ;

        nTop = 0 ;
        nBottom = mIdArrary.length ;

        // The search assumes mIdArrary is in ascending order. Example with IDs 10, 20, 30, 40,
        // searching for 25: mid 2 holds 30, so bottom becomes 2; mid 1 holds 20, so top becomes 1.
        // Now top + 1 equals bottom and element 1 is not 25, so the result is -1.
        while (true)
        {
            nMid = (nTop+nBottom)>>1 ;
            if (mIdArrary[nMid] == nID)
                return nMid ;
            else if (nTop + 1 == nBottom)
                return mIdArrary[nTop] == nID ? nTop : -1 ;
            else if (mIdArrary[nMid] > nID)
                nBottom = nMid ;
            else
                nTop = nMid ;
        }
    }
}

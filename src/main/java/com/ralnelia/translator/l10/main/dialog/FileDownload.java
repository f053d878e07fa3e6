/*
 * Downloads a set of voice files one at a time into a temp directory, acting as the builder for a
 * progress dialog that cannot be cancelled, then decodes each finished file into the voice
 * directory on its own thread. makeView must run first: it inflates the widgets, builds the temp
 * and output paths, and asks the server for every file size so that the overall bar's maximum is
 * the byte total. create() then starts the first download. Downloader callbacks update shared
 * counters and post messages to mHandler, which moves both bars on the thread that constructed
 * this builder. Each successful finish starts a decode thread and the next download, and the
 * caller's listener hears of the overall finish, of failures, and of the last file's decode.
 */
package com.ralnelia.translator.l10.main.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.SentenceDetail;
import com.ralnelia.translator.l10.main.file.DecInputStream;
import com.ralnelia.translator.l10.main.file.FileSystem;
import com.ralnelia.translator.l10.main.net.FileDownloadStatusListener;
import com.ralnelia.translator.l10.main.net.FileDownloader;
import com.ralnelia.translator.l10.main.vo.DebugLog;
import com.ralnelia.translator.l10.main.vo.Sentence;
import com.ralnelia.translator.l10.main.voice.VoiceFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileDownload extends AlertDialog.Builder implements FileDownloadStatusListener {
    /**
     * msg.what values for mHandler: NOTIFY_DOWONLOADER carries a status code in arg1, this
     * session's bytes in arg2 and the target stream in obj; ACTION_DOWN carries the file index in
     * arg1.
     */
    static final int NOTIFY_DOWONLOADER = 1;
    static final int NOTIFY_DECOMPRESS = 2;

    /**
     * Values placed in arg1 of a NOTIFY_DECOMPRESS message.
     */
    static final int DECOMPRESS_RUNNING = 1;
    static final int DECOMPRESS_COMPLETED = 2;
    static final int ACTION_DOWN = 3;

    /**
     * Sum of the sizes reported by onFileDownFinish for files already finished; onStatusChange
     * adds it to the current file's count to form totalResult.
     */
    int preSize = 0;

    public static final String PARAM_VOICE_FILE_NAME = "VOICE_FILE_NAME";

    /**
     * maxFilePosition equals the file count and currentFilePosition is the index now downloading;
     * when the index reaches the max, the batch is done.
     */
    private int maxFilePosition;
    private int currentFilePosition;
    private FileDownloadStatusListener mFileDownloadStatusListener;
    private int totalFileNumber;

    String currentFileStr;
    String allFileStr;

    /**
     * Static, so the downloader and the size table are shared by every FileDownload instance;
     * prepareFileDownload replaces both for each new batch.
     */
    static FileDownloader mdownloader;
    private Context mContext;
    String[] szTempFileName;
    String[] mTempFilePath;
    String[] mOutFilePath;
    String[] mVoiceFileName;

    private ProgressBar oneFileProgress, allFileProgress;
    private TextView currentFileText, allFileText;
    /**
     * Sum of filesSize, used as the overall bar's maximum.
     */
    int mTotalSize;
    static int[] filesSize;
    /**
     * Append stream into the current temp file; set to null once the handler closes it.
     */
    FileOutputStream mfos;
    static int mCurrentFileSize;
    /**
     * Bytes already in the temp file when its download started, which is also the resume offset
     * sent to the downloader.
     */
    int mPredownloadSize;

    /**
     * Created with no Looper, so it runs on the thread that constructed this builder, and all
     * widget changes are made there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOTIFY_DOWONLOADER:
                    int nSize = msg.arg2;
                    int nCode = msg.arg1;

                    // arg2 counts only bytes received in this session, so the resume offset is
                    // added to get the file's bytes on disk. Example: 400 bytes already on disk,
                    // 100 received and a file size of 1000 give 500/1000, and the bar shows 50.
                    nSize += mPredownloadSize;
                    double per1 = 0;
                    // With a size of zero from the server, per1 stays 0 instead of dividing by
                    // zero.
                    if (nSize != 0 && mCurrentFileSize != 0) {
                        per1 = (double) nSize / (double) mCurrentFileSize;
                    }

                    if (nCode == ERROR_SUCCESS) {
                        try {
                            oneFileProgress.setProgress((int) (per1 * 100));
                        } catch (ArithmeticException e) {
                        }
                        // totalResult already holds bytes of finished files plus this file's new
                        // bytes; the resumed part is added on top. This matches allFileProgress's
                        // max, which is the sum of all file sizes.
                        allFileProgress.setProgress(totalResult + mPredownloadSize);
                        // Once the file is fully written, the append stream it was written to (sent
                        // with the message, as the next file may have opened its own by now) is
                        // closed so the decode thread reads complete data.
                        if (nSize >= mCurrentFileSize) {
                            try {
                                if (msg.obj != null)
                                    ((FileOutputStream) msg.obj).close();
                            } catch (Exception e) {
                            }
                            // The field is cleared only while it still points at the closed
                            // stream, so a stream already opened for the next file is kept.
                            if (mfos == msg.obj)
                                mfos = null;
                        } else {
                            try {
                                currentFileText.setText(currentFileStr + " " + (int) (per1 * 100) + " %");
                            } catch (AbstractMethodError e) {

                            }
                        }
                    } else {
                        // Any code other than ERROR_SUCCESS is treated as end-of-transfer for the
                        // stream and closes it.
                        try {
                            ((FileOutputStream) msg.obj).close();
                        } catch (Exception e) {
                        }
                        if (mfos == msg.obj)
                            mfos = null;
                    }

                    break;

                case ACTION_DOWN:
                    int position = msg.arg1;
                    // position is zero-based and the label shows it one-based, e.g. index 0 of 3
                    // files reads "1/3".
                    allFileText.setText(allFileStr + " " + (position + 1) + "/" + totalFileNumber);

                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Set by stopDownload; once true, finish and decode callbacks are ignored.
     */
    private boolean isDnStop = false;
    /**
     * Bytes of finished files plus this session's bytes of the current file; written by
     * onStatusChange and read by mHandler.
     */
    static int totalResult;
    /**
     * The base address comes from a system property, with a built-in default, and the fixed path
     * is appended.
     */
    final static String strServerURL = System.getProperty("m.vendor.example", "https://m.vendor.example") + "/appmng/interpreter/index.php";
    /**
     * Passed to the downloader with every size query and download request.
     */
    final static String strAppEx = "v1.3.6";
    final static String strAppCode = "trans10L";

    /**
     * The dialog cannot be dismissed with the back key, and its labels are chosen once here from
     * the user language.
     */
    public FileDownload(Context context) {
        super(context);
        mContext = context;
        setCancelable(false);
        setStrings();
    }

    private void setStrings() {
        Resources res = mContext.getResources();
        // User language codes 1..10 select the label strings; anything else falls back to English.
        // Japanese pairs its own current-file label with the English all-files label.
        switch (DTO.getUser_lang()) {
            case Sentence.KOR:
                currentFileStr = res.getString(R.string.down_current_file_kor);
                allFileStr = res.getString(R.string.dwon_all_file_kor);
                break;
            case Sentence.ENG:
                currentFileStr = res.getString(R.string.down_current_file_eng);
                allFileStr = res.getString(R.string.dwon_all_file_eng);
                break;
            case Sentence.JAP:
                currentFileStr = res.getString(R.string.down_current_file_jap);
                allFileStr = res.getString(R.string.dwon_all_file_eng);
                break;
            case Sentence.CHI:
                currentFileStr = res.getString(R.string.down_current_file_chi);
                allFileStr = res.getString(R.string.dwon_all_file_chi);
                break;
            case Sentence.FRA:
                currentFileStr = res.getString(R.string.down_current_file_fra);
                allFileStr = res.getString(R.string.dwon_all_file_fra);
                break;
            case Sentence.DEU:
                currentFileStr = res.getString(R.string.down_current_file_deu);
                allFileStr = res.getString(R.string.dwon_all_file_deu);
                break;
            case Sentence.ESP:
                currentFileStr = res.getString(R.string.down_current_file_esp);
                allFileStr = res.getString(R.string.dwon_all_file_esp);
                break;
            case Sentence.THA:
                currentFileStr = res.getString(R.string.down_current_file_tha);
                allFileStr = res.getString(R.string.dwon_all_file_tha);
                break;
            case Sentence.VNM:
                currentFileStr = res.getString(R.string.down_current_file_vnm);
                allFileStr = res.getString(R.string.dwon_all_file_vnm);
                break;
            case Sentence.IDN:
                currentFileStr = res.getString(R.string.down_current_file_idn);
                allFileStr = res.getString(R.string.dwon_all_file_idn);
                break;

            default:
                currentFileStr = res.getString(R.string.down_current_file_eng);
                allFileStr = res.getString(R.string.dwon_all_file_eng);
                break;
        }

    }

    /**
     * Must run before create(), which starts the download using the paths, sizes and widgets set
     * up here.
     */
    public void makeView(String[] voiceFiles, FileDownloadStatusListener p_statusListener) {
        mFileDownloadStatusListener = p_statusListener;
        View filedownload = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.filedown, null);

        initializeWidgets(filedownload);
        initializeValues(voiceFiles);
        this.setView(filedownload);

        Log.d("Filedownload", "+++254 prepareFileDownload");
        prepareFileDownload();
    }

    private void initializeWidgets(View filedownload) {
        oneFileProgress = (ProgressBar) filedownload.findViewById(R.id.one_file_progress);
        allFileProgress = (ProgressBar) filedownload.findViewById(R.id.all_file_progress);
        currentFileText = (TextView) filedownload.findViewById(R.id.current_file);
        allFileText = (TextView) filedownload.findViewById(R.id.all_file);
        // Loads the shared fonts on first use; Thai users get the Thai typeface for both labels.
        if (SentenceDetail.thaiFont == null)
            SentenceDetail.getFont(mContext);
        if (DTO.getUser_lang() == Sentence.THA) {
            currentFileText.setTypeface(SentenceDetail.thaiFont);
            allFileText.setTypeface(SentenceDetail.thaiFont);
        } else {
            currentFileText.setTypeface(SentenceDetail.nomalFont);
            allFileText.setTypeface(SentenceDetail.nomalFont);
        }
    }

    /**
     * voiceFiles must be non-null and, since create() starts at index 0, hold at least one name.
     * All arrays are sized to its length and share its indexes.
     */
    private void initializeValues(String[] voiceFiles) {
        mTotalSize = 0;
        mVoiceFileName = voiceFiles;
        totalFileNumber = voiceFiles.length;
        mTempFilePath = new String[totalFileNumber];
        mOutFilePath = new String[totalFileNumber];
        szTempFileName = new String[totalFileNumber];
        filesSize = new int[totalFileNumber];
        currentFilePosition = 0;
        maxFilePosition = totalFileNumber;
    }

    private void prepareFileDownload() {
        String szTempDir = VoiceFile.getTempDir(mContext);
        String szTargetDir = VoiceFile.getVoiceDir(mContext);

        Log.d("FileDownload", "+++293 szTempDir=" + szTempDir);
        Log.d("FileDownload", "+++293 szTargetDir=" + szTargetDir);
        // If the temp directory cannot be ensured, the caller is told via ERROR_DIR_MAKE_FAIL, but
        // preparation still continues.
        boolean bSucess = FileSystem.isDirExists(mContext, szTempDir, true);
        if (!bSucess) {
            if (mFileDownloadStatusListener != null) {
                mFileDownloadStatusListener.onStatusChange(ERROR_DIR_MAKE_FAIL, 0, 0);
            }
        }

        FileSystem.isDirExists(mContext, szTargetDir, true);

        for (int i = 0; i < mVoiceFileName.length; i++) {
            // Example: a voice name "a01" is requested as "a01.png", stored in the temp dir, and
            // decoded to "a01" in the voice dir.
            szTempFileName[i] = (mVoiceFileName[i]) + ".png";
            mTempFilePath[i] = szTempDir + File.separator + szTempFileName[i];
            mOutFilePath[i] = szTargetDir + File.separator + mVoiceFileName[i];

            Log.d("FileDownload", "+++316 szTempFileName[" + i + "]=" + szTempFileName[i]);
            Log.d("FileDownload", "+++316 mTempFilePath[i]=" + mTempFilePath[i]);
            Log.d("FileDownload", "+++316 mOutFilePath[i]=" + mOutFilePath[i]);
        }
        currentFileText.setText("0/0");
        allFileText.setText("0/0");

        mdownloader = new FileDownloader(strServerURL, strAppCode);

        mTotalSize = 0;
        for (int i = 0; i < szTempFileName.length; i++) {
            // Every size is fetched before any download starts. The sum becomes the overall bar's
            // maximum, and each entry is later the per-file total for the percent.
            filesSize[i] = mdownloader.getFileSize(strAppEx, szTempFileName[i]);

            mTotalSize += filesSize[i];
        }
        allFileProgress.setMax(mTotalSize);
    }

    /**
     * Starts one file: posts the file counter update to the handler, then opens the temp file in
     * append mode and asks the downloader to resume after whatever bytes the file already holds.
     */
    public void actionDownload(int position) {
        Message msg = new Message();
        msg.what = ACTION_DOWN;
        msg.arg1 = position;
        msg.arg2 = szTempFileName.length;
        mHandler.sendMessage(msg);

        oneFileProgress.setMax(100);

        mCurrentFileSize = filesSize[position];

        mfos = null;
        try {
            String fileName = mTempFilePath[position];
            File file = new File(fileName);

            mPredownloadSize = 0;
            // A partial file left by an earlier attempt is kept. Its length becomes the resume
            // offset, e.g. 400 bytes on disk means the request starts at 400 and new bytes are
            // appended.
            if (file.exists()) {
                mPredownloadSize = (int) file.length();
            } else {
                try {
                    // A creation failure is only logged; the stream below still tries to open the
                    // file.
                    file.createNewFile();
                } catch (IOException e) {
                    DebugLog.d("ioexception");
                    e.printStackTrace();
                }
            }

            mfos = new FileOutputStream(file, true);

            // Registered again for each file, so progress and the finish for this transfer arrive
            // at onStatusChange and onFileDownFinish.
            mdownloader.setFileDownloadStatusListener(this);
            mdownloader.downloadFile(mfos, strAppEx, szTempFileName[position], mPredownloadSize);

        } catch (FileNotFoundException e) {
            DebugLog.d("file not found");
            e.printStackTrace();
            // Reports failure to the caller's listener, which this path needs to be non-null.
            mFileDownloadStatusListener.onFileDownFinish(false, 0);
        }
    }

    @Override
    public AlertDialog create() {
        // The first download starts when the dialog is built, so makeView must already have been
        // called.
        actionDownload(currentFilePosition);
        return super.create();
    }

    @Override
    public void onStatusChange(int nCode, int nDownLength, int nRead) {
        // ERROR_UKNOWN is the downloader's failure signal and is reported to the caller as an
        // unsuccessful finish.
        if (nCode == ERROR_UKNOWN) {
            mFileDownloadStatusListener.onFileDownFinish(false, 0);
        } else {
            Message msg = new Message();
            // Includes the bytes of all finished files, so the overall bar keeps growing across
            // files.
            totalResult = nDownLength + preSize;
            msg.what = NOTIFY_DOWONLOADER;
            msg.arg1 = nCode;
            msg.arg2 = nDownLength;
            // The stream open at callback time travels with the message, so the handler closes
            // that exact stream.
            msg.obj = mfos;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onFileDownFinish(boolean result, int nOutFileTotalSize) {
        if (!isDnStop) {
            // A server or HTTP error code arrives as a success of size 0: it is a failure.
            if (result && mdownloader.getLastError() == ERROR_SUCCESS) {
                // preSize grows by the reported size of each finished file.
                preSize += nOutFileTotalSize;
                // This file is decoded on its own thread while the next file downloads; the index
                // is passed before it advances.
                new DecompressThread(this, currentFilePosition).start();
                currentFilePosition++;
                if (currentFilePosition < maxFilePosition) {
                    actionDownload(currentFilePosition);
                } else {
                    if (mFileDownloadStatusListener != null) {
                        // The size passed on is that of the last file only, not the batch total.
                        mFileDownloadStatusListener.onFileDownFinish(true, nOutFileTotalSize);
                    }
                }
            } else {
                // On failure no further files are attempted, and the temp file's stream is closed.
                try {
                    mfos.close();
                } catch (Exception e) {
                }
                mFileDownloadStatusListener.onFileDownFinish(false, nOutFileTotalSize);
            }

        }
    }

    @Override
    public void onDecompressComplete(int currentPosition, boolean result) {
        if (!isDnStop) {
            // Only the last index is forwarded, with position 0; results for earlier files are not
            // passed on. This method runs on the decode thread that called it.
            if (currentPosition == maxFilePosition - 1) {
                mFileDownloadStatusListener.onDecompressComplete(0, result);
            }
        }
    }

    /**
     * Decodes one finished temp file into its output path through DecInputStream, then deletes the
     * temp file.
     */
    class DecompressThread extends Thread {
        FileDownload mainView;
        int currentPosition;

        public DecompressThread(FileDownload mainView, int currentFilePosition) {
            this.mainView = mainView;
            currentPosition = currentFilePosition;
        }

        @Override
        public void run() {
            FileInputStream in = null;
            FileOutputStream out = null;
            File f = null;
            boolean result = true;

            try {

                f = new File(mainView.mTempFilePath[currentPosition]);
                Log.d("FileDownload", "+++381 mainView.mTempFilePath=" + mainView.mTempFilePath[currentPosition]);
                Log.d("FileDownload", "+++381 mainView.mOutFilePath=" + mainView.mOutFilePath[currentPosition]);
                in = new FileInputStream(f);
                out = new FileOutputStream(mainView.mOutFilePath[currentPosition]);

                DecInputStream dec = new DecInputStream(in);

                // Copies in 8096-byte chunks until read returns 0 or -1.
                byte[] mBuf = new byte[8096];
                while (true) {
                    int noLen = dec.read(mBuf, 0, mBuf.length);
                    if (noLen <= 0) {
                        break;
                    }
                    out.write(mBuf, 0, noLen);
                }

            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (f != null) {
                    // The temp file is deleted whether or not decoding worked, so a later attempt
                    // finds no partial file to resume.
                    f.delete();
                }
            }

            // Completion is posted and reported even when decoding threw, with result then false.
            Message msg = new Message();
            msg.what = NOTIFY_DECOMPRESS;
            msg.arg1 = DECOMPRESS_COMPLETED;
            msg.arg2 = 0;
            mainView.mHandler.sendMessage(msg);
            // Called on this worker thread, not through the handler.
            onDecompressComplete(currentPosition, result);

        }

    }

    /**
     * Sets the flag before stopping the downloader, so callbacks raised by the stop itself are
     * ignored; the temp file's stream is closed.
     */
    public void stopDownload() {
        isDnStop = true;
        mdownloader.stopDownload();
        try {
            mfos.close();
        } catch (Exception e) {
        }
    }

}

/*
 * Callback for language changes and for deciding which language files to download.
 */
package com.ralnelia.translator.l10.main.util;

import java.util.ArrayList;

public interface LanguageChangedListener {
	public void onLanguageChanged(boolean isSrcLang, int fromLang, int toLang);
	public void checkNeededFileDownload(boolean isFirstFileDownload, ArrayList<String> languageList);
}

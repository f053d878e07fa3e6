/*
 * Builds and runs the language-selection dialog for the app's screens, plus an about dialog, a
 * trans dialog and static lookups that pick localized strings by the current user language. The
 * current language pair lives in DTO and is stored in the LANGUAGE preferences file. A language
 * code is the index of its label in the array that loadLanguageArrays fills, and returnLanguage
 * maps a label back to that index. The constructor reads the stored pair and picks the intent used
 * to relaunch the screen. onCreateShowDialog builds the main dialog; its two buttons open list
 * dialogs through onsCreateDialog, and its confirm button either saves the pair and relaunches or
 * reports to a LanguageChangedListener. The main, info and trans builders each call
 * loadLanguageArrays first, while onsCreateDialog relies on the arrays and buttons that
 * onCreateShowDialog left behind.
 */
package com.ralnelia.translator.l10.main.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.SpannableStringBuilder;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.CateList;
import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.RecentAndBookMark;
import com.ralnelia.translator.l10.main.RecentList;
import com.ralnelia.translator.l10.main.SentenceDetail;
import com.ralnelia.translator.l10.main.SentenceList;
import com.ralnelia.translator.l10.main.SentenceMain;
import com.ralnelia.translator.l10.main.SettingConfigue;
import com.ralnelia.translator.l10.main.file.FileSystem;
import com.ralnelia.translator.l10.main.util.LanguageChangedListener;
import com.ralnelia.translator.l10.main.vo.Sentence;
import com.ralnelia.translator.l10.main.voice.VoiceFile;
import com.ralnelia.translator.l10.main.widget.TodaySentenceWidget;
import com.ralnelia.updateapi.UpdateAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * An instance is tied to one Context, which the dialog listeners cast to Activity, so it has to be
 * created with an Activity.
 */
public class LanguageSelectDialog {
	/**
	 * Optional. When it is null, confirming saves the pair and relaunches the screen through
	 * intent instead of reporting the change.
	 */
	private LanguageChangedListener mLanguageChangedListener;
	/**
	 * Bound by onCreateShowDialog and read by the list dialogs and the confirm handler, so
	 * onsCreateDialog must not run before the main dialog has been built.
	 */
	public Button user_lang_sp, other_lang_sp;
	/**
	 * Localized language labels from loadLanguageArrays. A language code is the index of its
	 * label. Entry 0 acts as the unselected label, and confirm rejects either button that still
	 * shows it.
	 */
	private String[] mLanguages;
	/**
	 * userLanguagesWithout reads these flags in order to choose the labels the user list offers;
	 * only mIs10L starts true.
	 */
	private boolean mIsCJK = false, mIsEUR = false, mIsSEA = false, mIs10L = true;
	/**
	 * Static, so every instance shares it; checkVoiceFiles replaces it with a new list on each
	 * call.
	 */
	private static ArrayList<String> mFileList;
	private Context context;
	/**
	 * Relaunch target that the constructor picks from the context's type. Only the confirm path
	 * without a listener uses it.
	 */
	private Intent intent;
	/**
	 * Holds the user_lang and other_lang codes under the LANGUAGE preferences file.
	 */
	private SharedPreferences pref;
	private int request;
	/**
	 * Labels offered in the user list: mLanguages without entry 0 and without the current target
	 * label.
	 */
	private CharSequence[] user_languages;
	/**
	 * Every label of mLanguages except entry 0, in order, so list position i means language code i
	 * + 1.
	 */
	private CharSequence[] other_languages;
	/**
	 * Toast texts: entry 0 when the user language is still unselected, entry 1 when the target is.
	 */
	private String[] lang_sel_alert;
	/**
	 * Main dialog texts: title, user label, target label, confirm and cancel, at indices 0 through
	 * 4.
	 */
	private String[] lang_sel_sen;
	/**
	 * The info and trans builders set this from context so their listeners can remove the dialog.
	 */
	private Activity activity;
	/**
	 * Info dialog texts: title, positive button and, for the trans dialog only, a negative button,
	 * at indices 0 to 2.
	 */
	private String[] info_dial_words;
	int infoTitleDrawable;
	/**
	 * Passed to onsCreateDialog to choose which list dialog to show.
	 */
	public static final int OTHER_LANG_SEL = 1;
	public static final int USER_LANG_SEL = 2;

	/**
	 * Kept so a list's click handler can close the dialog it belongs to.
	 */
	AlertDialog userDialog = null;
	AlertDialog otherDialog = null;

	public LanguageSelectDialog(Context context) {
		this.context = context;

		pref = context.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE);

		try {
			// A missing key comes back as Sentence.NONSELECTION.
			int user_lang = pref.getInt("user_lang", Sentence.NONSELECTION);
			int other_lang = pref.getInt("other_lang", Sentence.NONSELECTION);
			DTO.setUser_lang(user_lang);
			DTO.setOther_lang(other_lang);
			// When either code is unset or above Sentence.MAXLANGUAGE, onCreateShowDialog runs
			// here only for its side effects: it loads the arrays and binds the buttons, and the
			// dialog it returns is dropped. Any exception it throws is printed by the catch below,
			// and construction goes on.
			if (DTO.getUser_lang() == Sentence.NONSELECTION || DTO.getOther_lang() == Sentence.NONSELECTION || DTO.getUser_lang() > Sentence.MAXLANGUAGE || DTO.getOther_lang() > Sentence.MAXLANGUAGE) {
				onCreateShowDialog();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The branches are tested in order, so a context that matches more than one type takes the
		// first. A context that matches none leaves intent null, so the confirm path without a
		// listener needs one of these types.
		if (context instanceof SettingConfigue || context instanceof SentenceMain) {
			intent = new Intent(context, SentenceMain.class);
		}

		else if (context instanceof SentenceList) {
			intent = new Intent(context, SentenceList.class);
		}

		else if (context instanceof SentenceDetail) {
			intent = new Intent(context, SentenceDetail.class);

			intent.putExtra("request", request);

			SentenceDetail sentencedetail = (SentenceDetail) context;

			// If the detail screen was started with the widget's go_detail action, its relaunch
			// intent carries the same action.
			if (sentencedetail.getWidgetAction() != null && sentencedetail.getWidgetAction().equals("com.ralnelia.rightnow.eng.main.go_detail")) {
				intent.setAction("com.ralnelia.rightnow.eng.main.go_detail");
			}
		}

		else if (context instanceof RecentList) {
			// The recent list relaunches as RecentAndBookMark with request 1, not as itself.
			intent = new Intent(context, RecentAndBookMark.class);
			intent.putExtra("request", 1);
		}

		else if (context instanceof CateList) {
			intent = new Intent(context, CateList.class);
		}

		else if (context instanceof RecentAndBookMark) {
			intent = new Intent(context, RecentAndBookMark.class);
			// These static flags set request 1 for recent and 2 for interest; with neither flag
			// set, no request extra is added.
			if (RecentAndBookMark.isRecent)
				intent.putExtra("request", 1);
			else if (RecentAndBookMark.isInterest)
				intent.putExtra("request", 2);
		}

	}

	/**
	 * this(context) runs first, so everything the single-argument constructor does happens before
	 * request is assigned; a detail screen's relaunch intent then gets the request.
	 */
	public LanguageSelectDialog(Context context, int request) {
		this(context);
		this.request = request;
		if (context instanceof SentenceDetail)
			intent.putExtra("request", request);
	}

	public void setOnLanguageChangedListener(LanguageChangedListener lcl) {
		mLanguageChangedListener = lcl;
	}

	/**
	 * Fills the four text arrays for DTO's user language. When no user language is set,
	 * SettingConfigue.setLocale runs first and the chain below reads DTO again. Any code that is
	 * not listed, including one that is still unset, falls back to the English arrays.
	 */
	public void loadLanguageArrays() {
		if (DTO.getUser_lang() == Sentence.NONSELECTION) {
			SettingConfigue.setLocale(context);
		}
		if (DTO.getUser_lang() == Sentence.KOR) {
			mLanguages = context.getResources().getStringArray(R.array.language_kor);
			lang_sel_alert = context.getResources().getStringArray(R.array.lang_sel_aler_kor);
			lang_sel_sen = context.getResources().getStringArray(R.array.lang_sel_kor);
			info_dial_words = context.getResources().getStringArray(R.array.info_words_kor);
		} else if (DTO.getUser_lang() == Sentence.ENG) {
			mLanguages = context.getResources().getStringArray(R.array.language_eng);
			lang_sel_alert = context.getResources().getStringArray(R.array.lang_sel_aler_eng);
			lang_sel_sen = context.getResources().getStringArray(R.array.lang_sel_eng);
			info_dial_words = context.getResources().getStringArray(R.array.info_words_eng);
		} else if (DTO.getUser_lang() == Sentence.JAP) {
			mLanguages = context.getResources().getStringArray(R.array.language_jap);
			lang_sel_alert = context.getResources().getStringArray(R.array.lang_sel_aler_jap);
			lang_sel_sen = context.getResources().getStringArray(R.array.lang_sel_jap);
			info_dial_words = context.getResources().getStringArray(R.array.info_words_jap);
		} else if (DTO.getUser_lang() == Sentence.CHI) {
			mLanguages = context.getResources().getStringArray(R.array.language_chi);
			lang_sel_alert = context.getResources().getStringArray(R.array.lang_sel_aler_chi);
			lang_sel_sen = context.getResources().getStringArray(R.array.lang_sel_chi);
			info_dial_words = context.getResources().getStringArray(R.array.info_words_chi);
		} else if (DTO.getUser_lang() == Sentence.DEU) {
			mLanguages = context.getResources().getStringArray(R.array.language_deu);
			lang_sel_alert = context.getResources().getStringArray(R.array.lang_sel_aler_deu);
			lang_sel_sen = context.getResources().getStringArray(R.array.lang_sel_deu);
			info_dial_words = context.getResources().getStringArray(R.array.info_words_deu);
		} else if (DTO.getUser_lang() == Sentence.FRA) {
			mLanguages = context.getResources().getStringArray(R.array.language_fra);
			lang_sel_alert = context.getResources().getStringArray(R.array.lang_sel_aler_fra);
			lang_sel_sen = context.getResources().getStringArray(R.array.lang_sel_fra);
			info_dial_words = context.getResources().getStringArray(R.array.info_words_fra);
		} else if (DTO.getUser_lang() == Sentence.ESP) {
			mLanguages = context.getResources().getStringArray(R.array.language_esp);
			lang_sel_alert = context.getResources().getStringArray(R.array.lang_sel_aler_esp);
			lang_sel_sen = context.getResources().getStringArray(R.array.lang_sel_esp);
			info_dial_words = context.getResources().getStringArray(R.array.info_words_esp);
		} else if (DTO.getUser_lang() == Sentence.THA) {
			mLanguages = context.getResources().getStringArray(R.array.language_tha);
			lang_sel_alert = context.getResources().getStringArray(R.array.lang_sel_aler_tha);
			lang_sel_sen = context.getResources().getStringArray(R.array.lang_sel_tha);
			info_dial_words = context.getResources().getStringArray(R.array.info_words_tha);
		} else if (DTO.getUser_lang() == Sentence.IDN) {
			mLanguages = context.getResources().getStringArray(R.array.language_idn);
			lang_sel_alert = context.getResources().getStringArray(R.array.lang_sel_aler_idn);
			lang_sel_sen = context.getResources().getStringArray(R.array.lang_sel_idn);
			info_dial_words = context.getResources().getStringArray(R.array.info_words_idn);
		} else if (DTO.getUser_lang() == Sentence.VNM) {
			mLanguages = context.getResources().getStringArray(R.array.language_vnm);
			lang_sel_alert = context.getResources().getStringArray(R.array.lang_sel_aler_vnm);
			lang_sel_sen = context.getResources().getStringArray(R.array.lang_sel_vnm);
			info_dial_words = context.getResources().getStringArray(R.array.info_words_vnm);
		} else {
			mLanguages = context.getResources().getStringArray(R.array.language_eng);
			lang_sel_alert = context.getResources().getStringArray(R.array.lang_sel_aler_eng);
			lang_sel_sen = context.getResources().getStringArray(R.array.lang_sel_eng);
			info_dial_words = context.getResources().getStringArray(R.array.info_words_eng);
		}
	}

	/**
	 * Shows one of two item lists on top of the main dialog. A pick only changes button text;
	 * nothing is saved until confirm. It reads user_languages, other_languages, mLanguages and
	 * both buttons, all set by onCreateShowDialog, so it must run after that method.
	 */
	public void onsCreateDialog(int languageSel) {
		LanguageListDialog dialog = new LanguageListDialog(context);
		// A long press of the menu key is consumed; every other key goes to the default handling.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
					return true;
				} else
					return false;
			}
		});
		switch (languageSel) {
		case OTHER_LANG_SEL:
			// item indexes other_languages, which leaves out entry 0, so item + 1 is the language
			// code: item 0 means mLanguages[1]. The user button is reset to the unselected label,
			// so the user has to pick again from the rebuilt list.
			otherDialog = dialog.setItems(other_languages, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// The user list is rebuilt without the new pick.
					user_languages = userLanguagesWithout(mLanguages[item + 1]);

					other_lang_sp.setText(mLanguages[item + 1]);
					user_lang_sp.setText(mLanguages[0]);

					if (otherDialog != null && otherDialog.isShowing()) {
						otherDialog.dismiss();
						otherDialog.cancel();
					}

				}
			}).create();
			otherDialog.show();
			break;
		case USER_LANG_SEL:
			userDialog = dialog.setItems(user_languages, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					// user_languages leaves out the current target, so this list cannot offer the
					// same language as the target.
					user_lang_sp.setText(user_languages[item].toString());

					// If the chosen label equals entry 0, the target button is reset to the
					// unselected label as well.
					if (user_lang_sp.getText().toString().equals(mLanguages[0])) {
						other_lang_sp.setText(mLanguages[0]);
					}
					if (userDialog != null && userDialog.isShowing()) {
						userDialog.dismiss();
						userDialog.cancel();
					}
				}
			}).create();
			userDialog.show();
			break;
		}
	}

	/**
	 * Builds the language dialog but does not show it; the caller shows the returned dialog.
	 * loadLanguageArrays must run first because every label and index below reads its arrays.
	 */
	public AlertDialog onCreateShowDialog() {
		loadLanguageArrays();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new view, so the public buttons are rebound to that view's widgets,
		// and references to earlier widgets no longer reach this dialog.
		View view = inflater.inflate(R.layout.languagesel_main, null);

		user_lang_sp = (Button) view.findViewById(R.id.user_language_selection);
		user_lang_sp.setSingleLine();
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, mLanguages);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Codes index mLanguages directly. For example, with target code 3 the user list holds
		// every label except entries 0 and 3.
		user_languages = userLanguagesWithout(mLanguages[DTO.getOther_lang()]);
		user_lang_sp.setText(mLanguages[DTO.getUser_lang()]);

		other_languages = otherLanguages();

		other_lang_sp = (Button) view.findViewById(R.id.user_language_selection1);
		user_lang_sp.setSingleLine();
		other_lang_sp.setText(mLanguages[DTO.getOther_lang()]);

		user_lang_sp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onsCreateDialog(USER_LANG_SEL);
			}
		});

		// The target language can be changed only when the package name is l10. Otherwise the
		// target button is made unclickable here and hidden below, so confirm keeps the stored
		// target.
		final String packagename = DTO.getRightNowPackageName(context);
		if (!packagename.equals("l10")) {
			other_lang_sp.setClickable(false);
		} else {
			other_lang_sp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onsCreateDialog(OTHER_LANG_SEL);
				}
			});
		}

		TextView user_lang_tv = (TextView) view.findViewById(R.id.user_lang_tv);
		TextView target_lang_tv = (TextView) view.findViewById(R.id.target_lang_tv);

		if (!packagename.equals("l10")) {
			other_lang_sp.setVisibility(View.GONE);
			target_lang_tv.setVisibility(View.GONE);
		} else {
			other_lang_sp.setVisibility(View.VISIBLE);
			target_lang_tv.setVisibility(View.VISIBLE);
		}
		Button conform = (Button) view.findViewById(R.id.langsel_confirm);
		Button cancel = (Button) view.findViewById(R.id.langsel_cancel);

		conform.setText(lang_sel_sen[3]);
		cancel.setText(lang_sel_sen[4]);
		SentenceDetail.getFont(context);

		// Thai needs its own typeface on every text view. getFont must run before the
		// fonts are read.
		if (DTO.getUser_lang() == Sentence.THA) {
			conform.setTypeface(SentenceDetail.thaiFont);
			cancel.setTypeface(SentenceDetail.thaiFont);
			user_lang_tv.setTypeface(SentenceDetail.thaiFont);
			target_lang_tv.setTypeface(SentenceDetail.thaiFont);
			user_lang_sp.setTypeface(SentenceDetail.thaiFont);
			other_lang_sp.setTypeface(SentenceDetail.thaiFont);
		} else {
			conform.setTypeface(SentenceDetail.nomalFont);
			cancel.setTypeface(SentenceDetail.nomalFont);
			user_lang_tv.setTypeface(SentenceDetail.nomalFont);
			target_lang_tv.setTypeface(SentenceDetail.nomalFont);
			user_lang_sp.setTypeface(SentenceDetail.nomalFont);
			other_lang_sp.setTypeface(SentenceDetail.nomalFont);
		}
		// 확인버튼 클릭이벤트
		conform.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = (Activity) context;
				// A button still showing entry 0 means that side is unselected; the matching toast
				// appears and the dialog stays open.
				if (user_lang_sp.getText().toString().equals(mLanguages[0])) {
					Toast.makeText(context, lang_sel_alert[0], Toast.LENGTH_LONG).show();
				} else if (other_lang_sp.getText().toString().equals(mLanguages[0])) {
					Toast.makeText(context, lang_sel_alert[1], Toast.LENGTH_LONG).show();
				} else {
					String user_lang = user_lang_sp.getText().toString();
					String other_lang = other_lang_sp.getText().toString();

					// Labels map back to codes by position; a label that is not found maps to 0.
					int user_language = returnLanguage(user_lang);
					int other_language = returnLanguage(other_lang);

					// prepareVoiceFile runs here while DTO still holds the old pair, and again
					// after the listener branches. The early return for an unchanged pair skips
					// the second call.
					SentenceList.prepareVoiceFile(context, null);

					// Without a listener the change is applied here. An unchanged pair only closes
					// the dialog. Otherwise the codes are saved, DTO and the widget are updated,
					// and intent relaunches the screen.
					if (mLanguageChangedListener == null) {
						if (DTO.getUser_lang() == user_language && DTO.getOther_lang() == other_language) {
							activity.removeDialog(DTO.LANGUAGE_SELECT);
							return;
						} else {

							int user_lang1 = Sentence.NONSELECTION;
							int other_lang2 = Sentence.NONSELECTION;
							if (user_lang != null) {
								user_language = returnLanguage(user_lang);
								DTO.setUser_lang(user_language);
								user_lang1 = DTO.getUser_lang();

							}
							if (other_lang != null) {
								other_language = returnLanguage(other_lang);
								DTO.setOther_lang(other_language);
								other_lang2 = DTO.getOther_lang();
							}
							// The saved codes are read back from DTO after it is set, so the
							// preferences and DTO hold the same pair.
							try {
								SharedPreferences.Editor e = pref.edit();
								e.putInt("user_lang", user_lang1);
								e.putInt("other_lang", other_lang2);
								e.commit();

								DTO.setUser_lang(user_language);
								DTO.setOther_lang(other_language);
							} catch (Exception e) {
							}

							widgetRefresh(context);

							context.startActivity(intent);

							// A detail screen stays underneath and only loses the dialog. Any
							// other screen is finished, so the relaunched copy replaces it.
							if (context instanceof SentenceDetail) {

								activity.removeDialog(DTO.LANGUAGE_SELECT);
							} else {
								activity.finish();
							}
						}
					}

					else if (DTO.getUser_lang() != user_language || DTO.getOther_lang() != other_language || context instanceof SettingConfigue) {
						SettingConfigue.setFirstStart(context);
						try {
							SharedPreferences.Editor e = pref.edit();

							user_language = returnLanguage(user_lang);
							other_language = returnLanguage(other_lang);

							e.putInt("user_lang", user_language);
							e.putInt("other_lang", other_language);
							e.commit();

							DTO.setUser_lang(user_language);
							DTO.setOther_lang(other_language);

							widgetRefresh(context);
						} catch (Exception e) {
						}
						mLanguageChangedListener.onLanguageChanged(true, user_language, other_language);
					}

					else {
						mLanguageChangedListener.onLanguageChanged(false, DTO.getUser_lang(), DTO.getOther_lang());
					}
					SentenceList.prepareVoiceFile(context, null);
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel path reports false with both codes set to NONSELECTION.
				if (mLanguageChangedListener != null)
					mLanguageChangedListener.onLanguageChanged(false, Sentence.NONSELECTION, Sentence.NONSELECTION);
				Activity activity = (Activity) context;
				// Cancel from the settings screen finishes it instead of just closing the dialog.
				if (context instanceof SettingConfigue) {
					activity.finish();
				} else {
					activity.removeDialog(DTO.LANGUAGE_SELECT);
				}
			}
		});

		user_lang_tv.setText(lang_sel_sen[1]);
		target_lang_tv.setText(lang_sel_sen[2]);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		// For Thai, a custom title view is inflated so the Thai typeface can be set on the title
		// text. Other languages use the builder's icon and title.
		if (DTO.getUser_lang() == Sentence.THA) {
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View title = li.inflate(R.layout.dialog_title_layout, null);

			ImageView icon = (ImageView) title.findViewById(R.id.icon);
			TextView text = (TextView) title.findViewById(R.id.alertTitle);
			icon.setImageResource(R.drawable.icon_language_white);
			SentenceDetail.getFont(context);
			text.setTypeface(SentenceDetail.thaiFont);
			text.setText(lang_sel_sen[0]);
			builder.setCustomTitle(title);
		} else {
			builder.setIcon(R.drawable.icon_language_white).setTitle(lang_sel_sen[0]);
		}

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// Back restores both buttons to the stored pair and drops any picks that were not
				// confirmed. On the settings screen it finishes the activity and consumes the key;
				// elsewhere it returns false and leaves the key to the dialog's default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					user_lang_sp.setText(mLanguages[DTO.getUser_lang()]);
					other_lang_sp.setText(mLanguages[DTO.getOther_lang()]);
					if (context instanceof SettingConfigue) {
						((Activity) context).finish();
						return true;
					} else
						return false;
				} else if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
					return true;
				} else
					return false;
			}
		});

		return builder.create();
	}

	/**
	 * Calls the widget provider's onReceive directly, not through a broadcast, with a refresh
	 * intent whose isToggle is false. It does nothing unless DTO holds a provider and the widget
	 * id is nonzero.
	 */
	public static void widgetRefresh(Context context) {
		if (DTO.getProvider() != null && TodaySentenceWidget.get_id() != 0) {
			Intent intent = new Intent("com.ralnelia.rightnow.eng.main.widgetRefresh");
			intent.putExtra("isToggle", false);
			DTO.getProvider().onReceive(context, intent);
		}
	}

	/**
	 * Returns true only when every named voice file exists locally and passes
	 * SettingConfigue.checkSize; an empty fileNames also gives true. Otherwise the names that are
	 * missing or fail the check go into mFileList, that list is passed to lcl with false when lcl
	 * is not null, and false is returned.
	 */
	public static boolean checkVoiceFiles(LanguageChangedListener lcl, Context context, String[] fileNames) {

		boolean exist = false;

		mFileList = new ArrayList<String>();

		for (int i = 0; i < fileNames.length; i++) {
			// Names are checked in the order given, so mFileList keeps that order; a name counts
			// as needed whether it is absent or fails the size check.
			String localPath = VoiceFile.getVoiceFilePath(context, fileNames[i]);
			if (!FileSystem.isFileExists(context, localPath)) {
				mFileList.add(fileNames[i]);
			} else {
				if (SettingConfigue.checkSize(context, fileNames[i], localPath) == false) {
					mFileList.add(fileNames[i]);
				}
			}
		}

		if (mFileList.size() == 0)
			exist = true;
		else if (lcl != null)
			lcl.checkNeededFileDownload(false, mFileList);

		return exist;

	}

	/**
	 * Copies mLanguages without entry 0. For example, labels [L0, L1, L2] give [L1, L2], so
	 * position i means code i + 1.
	 */
	private CharSequence[] otherLanguages() {
		CharSequence[] l = new CharSequence[mLanguages.length - 1];

		for (int i = 1; i < mLanguages.length; i++) {
			l[i - 1] = mLanguages[i];
		}
		return l;
	}

	/**
	 * Builds the user list: the source labels without other_lang, then with the first remaining
	 * entry dropped. other_lang is kept only when it equals entry 0. With labels [L0, L1, L2, L3]
	 * and other_lang L2, temp is [L0, L1, L3] and the result is [L1, L3]. With other_lang L0 the
	 * result is [L1, L2, L3].
	 */
	private String[] userLanguagesWithout(String other_lang) {
		List<String> temp = new ArrayList<String>();
		CharSequence[] languages;
		// The first flag that is true chooses the source; each regional branch builds a five-label
		// list with entry 0 first.
		if (mIs10L) {
			languages = mLanguages;
		} else if (mIsCJK) {
			languages = new CharSequence[5];
			languages[0] = mLanguages[0];
			languages[1] = mLanguages[1];
			languages[2] = mLanguages[2];
			languages[3] = mLanguages[3];
			languages[4] = mLanguages[4];
		} else if (mIsEUR) {
			languages = new CharSequence[5];
			languages[0] = mLanguages[0];
			languages[1] = mLanguages[2];
			languages[2] = mLanguages[5];
			languages[3] = mLanguages[6];
			languages[4] = mLanguages[7];
		} else if (mIsSEA) {
			languages = new CharSequence[5];
			languages[0] = mLanguages[0];
			languages[1] = mLanguages[2];
			languages[2] = mLanguages[8];
			languages[3] = mLanguages[9];
			languages[4] = mLanguages[10];
		} else {
			languages = mLanguages;
		}

		for (CharSequence c : languages) {
			if (c.toString().equals(other_lang)) {
				if (other_lang.equals(mLanguages[0]))
					temp.add(c.toString());
			} else
				temp.add(c.toString());
		}

		// Drops temp's first element, which is entry 0, the unselected label, in every source list
		// above.
		String[] l = new String[temp.size() - 1];
		for (int i = 1; i < temp.size(); i++) {
			l[i - 1] = temp.get(i);
		}
		return l;
	}

	/**
	 * Searches for the first label equal to s and returns its index, which is the language code.
	 * It returns 0 when s is not found or is null, so an unknown label reads as unselected.
	 */
	public int returnLanguage(String s) {
		int pos = 0;
		for (int i = 0; i < mLanguages.length; i++) {
			if (mLanguages[i].equals(s)) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	public AlertDialog showInformationDialog() {
		this.loadLanguageArrays();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.info, null);
		String appTitle = getAppTitle(context);
		String version = getVersionName(context);
		String market = "";

		SpannableStringBuilder s = new SpannableStringBuilder();
		// An unknown market code gives a single space, so the market line is blank but still
		// present.
		if (UpdateAPI.getS_Market().equals("google"))
			market = "Google Play Store";
		else if (UpdateAPI.getS_Market().equals("olleh"))
			market = "KT 올레마켓";
		else if (UpdateAPI.getS_Market().equals("tstore"))
			market = "T Store";
		else if (UpdateAPI.getS_Market().equals("ozstore"))
			market = "U+ 앱마켓";
		else if (UpdateAPI.getS_Market().equals("samsungA"))
			market = "Samsung Apps";
		else if (UpdateAPI.getS_Market().equals("kddi"))
			market = "KDDI AU";
		else if (UpdateAPI.getS_Market().equals("naver"))
			market = "N스토어";
		else if (UpdateAPI.getS_Market().equals("ollehappfree"))
			market = "올레 앱프리";
		else
			market = " ";

		String str = appTitle + " " + version;
		String str2 = "Copyright 2010~2013\nSAMPLE WORKS Co.,Ltd.\nAll Rights reserved.\nhttp://m.vendor.example";
		if (UpdateAPI.getS_Market().equals("tstore")) {
			str2 = "Copyright 2010~2013\nSAMPLE WORKS Co.,Ltd.\nAll Rights reserved.\nhttp://m.vendor.example/t";
		}

		s.append(str);
		s.append("\n");
		s.append(market);
		s.append("\n");
		s.append(str2);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();

		TextView text = (TextView) view.findViewById(R.id.version_info);
		text.setText(s);

		TextView tx = (TextView) view.findViewById(R.id.intro_txt);
		tx.setText(appTitle);

		// A default display exactly 480 pixels high gets 10 pixels above and 20 below the text;
		// any other height gets 30 above and 10 below.
		if (disp.getHeight() == 480) {
			text.setPadding(0, 10, 0, 20);
		} else {
			text.setPadding(0, 30, 0, 10);
		}
		activity = (Activity) context;
		LinearLayout title_bg = (LinearLayout) view.findViewById(R.id.info_bg);


		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back removes the dialog through the activity and consumes the key.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					activity.removeDialog(DTO.INFO_DIALOG);
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
					return true;
				} else
					return false;
			}
		});

		// info_dial_words supplies the title and the positive button text, so it must hold at
		// least two entries.
		builder.setView(view).setIcon(android.R.drawable.ic_dialog_alert).setTitle(info_dial_words[0]).setPositiveButton(info_dial_words[1], new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.removeDialog(DTO.INFO_DIALOG);
			}
		});

		return builder.create();
	}

	/**
	 * Builds a variant of the info dialog with no market line and a background that getInfoBg
	 * picks for the user language. Its two buttons and the back key all just remove
	 * DTO.TRANS_DIALOG.
	 */
	public AlertDialog showTransDialog() {
		this.loadLanguageArrays();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.info, null);

		String appTitle = getAppTitle(context);
		String version = getVersionName(context);
		SpannableStringBuilder s = new SpannableStringBuilder();

		String str = appTitle + " " + version;
		String str2 = "Copyright 2010~2012\nSAMPLE WORKS Co.,Ltd.\nAll Rights reserved.\nhttp://m.vendor.example";
		if (UpdateAPI.getS_Market().equals("tstore")) {
			str2 = "Copyright 2010~2012\nSAMPLE WORKS Co.,Ltd.\nAll Rights reserved.\nhttp://m.vendor.example/t";
		}

		s.append(str);
		s.append("\n");
		// A second newline takes the place of the market line that the info dialog prints.
		s.append("\n");
		s.append(str2);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();

		TextView text = (TextView) view.findViewById(R.id.version_info);
		text.setText(s);

		if (disp.getHeight() == 480) {
			text.setPadding(0, 10, 0, 20);
		} else {
			text.setPadding(0, 30, 0, 10);
		}

		activity = (Activity) context;
		LinearLayout title_bg = (LinearLayout) view.findViewById(R.id.info_bg);
		title_bg.setBackgroundResource(this.getInfoBg());

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					activity.removeDialog(DTO.TRANS_DIALOG);
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
					return true;
				} else
					return false;
			}
		});
		// This builder also needs a third info_dial_words entry for the negative button.
		builder.setView(view).setIcon(android.R.drawable.ic_dialog_alert).setTitle(info_dial_words[0]).setPositiveButton(info_dial_words[1], new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				activity.removeDialog(DTO.TRANS_DIALOG);
			}
		}).setNegativeButton(info_dial_words[2], new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				activity.removeDialog(DTO.TRANS_DIALOG);
			}
		});
		return builder.create();
	}

	/**
	 * Returns the installed versionName, or an empty string when the package lookup fails.
	 */
	public static String getVersionName(Context context) {
		String version = "";

		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * Uses the same market codes as the info dialog, with some names spelled differently, but an
	 * unknown code gives an empty string instead of a space.
	 */
	public static String getMartket() {

		String marketName = "";

		if (UpdateAPI.getS_Market().equals("google"))
			marketName = "Google Play Store";
		else if (UpdateAPI.getS_Market().equals("olleh"))
			marketName = "KT olleh Market";
		else if (UpdateAPI.getS_Market().equals("tstore"))
			marketName = "T Store";
		else if (UpdateAPI.getS_Market().equals("ozstore"))
			marketName = "U+ AppMarket";
		else if (UpdateAPI.getS_Market().equals("samsungA"))
			marketName = "Samsung Apps";
		else if (UpdateAPI.getS_Market().equals("kddi"))
			marketName = "KDDI AU";
		else if (UpdateAPI.getS_Market().equals("naver"))
			marketName = "N스토어";
		else if (UpdateAPI.getS_Market().equals("ollehappfree"))
			marketName = "올레 앱프리";
		else
			marketName = "";
		return marketName;
	}

	/**
	 * Picks a localized app title for each of the ten languages handled in loadLanguageArrays,
	 * with English for any other code.
	 */
	public static String getAppTitle(Context context) {
		String appTitle = "";
		int user_lang = DTO.getUser_lang();
		switch (user_lang) {
		case Sentence.KOR:
			appTitle = context.getResources().getString(R.string.info_title_kor);
			break;
		case Sentence.ENG:
			appTitle = context.getResources().getString(R.string.info_title_eng);
			break;
		case Sentence.JAP:
			appTitle = context.getResources().getString(R.string.info_title_jap);
			break;
		case Sentence.CHI:
			appTitle = context.getResources().getString(R.string.info_title_chi);
			break;

		case Sentence.FRA:
			appTitle = context.getResources().getString(R.string.info_title_fra);
			break;

		case Sentence.DEU:
			appTitle = context.getResources().getString(R.string.info_title_deu);
			break;

		case Sentence.ESP:
			appTitle = context.getResources().getString(R.string.info_title_esp);
			break;

		case Sentence.THA:
			appTitle = context.getResources().getString(R.string.info_title_tha);
			break;

		case Sentence.VNM:
			appTitle = context.getResources().getString(R.string.info_title_vnm);
			break;
		case Sentence.IDN:
			appTitle = context.getResources().getString(R.string.info_title_idn);
			break;

		default:
			appTitle = context.getResources().getString(R.string.info_title_eng);
			break;
		}

		return appTitle;
	}

	/**
	 * In this getter and the text getters after it, only Korean, English, Japanese and Chinese
	 * have their own string. Every other code, including Thai and the European languages, gets the
	 * English text.
	 */
	public static String getEmailPrefTitle(Context context) {
		String title = "";
		int user_lang = DTO.getUser_lang();
		switch (user_lang) {
		case Sentence.KOR:
			title = context.getResources().getString(R.string.emailpref_title_kor);
			break;
		case Sentence.ENG:
			title = context.getResources().getString(R.string.emailpref_title_eng);
			break;
		case Sentence.JAP:
			title = context.getResources().getString(R.string.emailpref_title_jap);
			break;
		case Sentence.CHI:
			title = context.getResources().getString(R.string.emailpref_title_chi);
			break;
		default:
			title = context.getResources().getString(R.string.emailpref_title_eng);
			break;
		}
		return title;
	}

	public static String getRecommendTitle(Context context) {
		String title = "";
		int user_lang = DTO.getUser_lang();
		switch (user_lang) {
		case Sentence.KOR:
			title = context.getResources().getString(R.string.recommend_title_kor);
			break;
		case Sentence.ENG:
			title = context.getResources().getString(R.string.recommend_title_eng);
			break;
		case Sentence.JAP:
			title = context.getResources().getString(R.string.recommend_title_jap);
			break;
		case Sentence.CHI:
			title = context.getResources().getString(R.string.recommend_title_chi);
			break;
		default:
			title = context.getResources().getString(R.string.recommend_title_eng);
			break;
		}
		return title;
	}

	public static String getRecommendSubject(Context context) {
		String title = "";
		int user_lang = DTO.getUser_lang();
		switch (user_lang) {
		case Sentence.KOR:
			title = context.getResources().getString(R.string.recommend_1_kor);
			break;
		case Sentence.ENG:
			title = context.getResources().getString(R.string.recommend_1_eng);
			break;
		case Sentence.JAP:
			title = context.getResources().getString(R.string.recommend_1_jap);
			break;
		case Sentence.CHI:
			title = context.getResources().getString(R.string.recommend_1_chi);
			break;
		default:
			title = context.getResources().getString(R.string.recommend_1_eng);
			break;
		}
		return title;
	}

	public static String getRecommendBody(Context context) {
		String title = "";
		int user_lang = DTO.getUser_lang();
		switch (user_lang) {
		case Sentence.KOR:
			title = context.getResources().getString(R.string.recommend_2_kor);
			break;
		case Sentence.ENG:
			title = context.getResources().getString(R.string.recommend_2_eng);
			break;
		case Sentence.JAP:
			title = context.getResources().getString(R.string.recommend_2_jap);
			break;
		case Sentence.CHI:
			title = context.getResources().getString(R.string.recommend_2_chi);
			break;
		default:
			title = context.getResources().getString(R.string.recommend_2_eng);
			break;
		}
		return title;
	}

	public static String getCurVer(Context context) {
		String title = "";
		int user_lang = DTO.getUser_lang();
		switch (user_lang) {
		case Sentence.KOR:
			title = context.getResources().getString(R.string.cur_ver_kor);
			break;
		case Sentence.ENG:
			title = context.getResources().getString(R.string.cur_ver_eng);
			break;
		case Sentence.JAP:
			title = context.getResources().getString(R.string.cur_ver_jap);
			break;
		case Sentence.CHI:
			title = context.getResources().getString(R.string.cur_ver_chi);
			break;
		default:
			title = context.getResources().getString(R.string.cur_ver_eng);
			break;
		}
		return title;
	}

	public static String getLastVer(Context context) {
		String title = "";
		int user_lang = DTO.getUser_lang();
		switch (user_lang) {
		case Sentence.KOR:
			title = context.getResources().getString(R.string.last_ver_kor);
			break;
		case Sentence.ENG:
			title = context.getResources().getString(R.string.last_ver_eng);
			break;
		case Sentence.JAP:
			title = context.getResources().getString(R.string.last_ver_jap);
			break;
		case Sentence.CHI:
			title = context.getResources().getString(R.string.last_ver_chi);
			break;
		default:
			title = context.getResources().getString(R.string.last_ver_eng);
			break;
		}
		return title;
	}

	public static String getUpdateTitle(Context context) {
		String title = "";
		int user_lang = DTO.getUser_lang();
		switch (user_lang) {
		case Sentence.KOR:
			title = context.getResources().getString(R.string.update_title_kor);
			break;
		case Sentence.ENG:
			title = context.getResources().getString(R.string.update_title_eng);
			break;
		case Sentence.JAP:
			title = context.getResources().getString(R.string.update_title_jap);
			break;
		case Sentence.CHI:
			title = context.getResources().getString(R.string.update_title_chi);
			break;
		default:
			title = context.getResources().getString(R.string.update_title_eng);
			break;
		}
		return title;
	}

	public static String getUpdateBoby(Context context) {
		String title = "";
		int user_lang = DTO.getUser_lang();
		switch (user_lang) {
		case Sentence.KOR:
			title = context.getResources().getString(R.string.update_body_kor);
			break;
		case Sentence.ENG:
			title = context.getResources().getString(R.string.update_body_eng);
			break;
		case Sentence.JAP:
			title = context.getResources().getString(R.string.update_body_jap);
			break;
		case Sentence.CHI:
			title = context.getResources().getString(R.string.update_body_chi);
			break;
		default:
			title = context.getResources().getString(R.string.update_body_eng);
			break;
		}
		return title;
	}

	public static String getDontUpdateTitle(Context context) {
		String title = "";
		int user_lang = DTO.getUser_lang();
		switch (user_lang) {
		case Sentence.KOR:
			title = context.getResources().getString(R.string.updatepref_title_kor);
			break;
		case Sentence.ENG:
			title = context.getResources().getString(R.string.updatepref_title_eng);
			break;
		case Sentence.JAP:
			title = context.getResources().getString(R.string.updatepref_title_jap);
			break;
		case Sentence.CHI:
			title = context.getResources().getString(R.string.updatepref_title_chi);
			break;
		default:
			title = context.getResources().getString(R.string.updatepref_title_eng);
			break;
		}
		return title;
	}

	public static String getDontUpdateBoby(Context context) {
		String body = "";
		int user_lang = DTO.getUser_lang();
		switch (user_lang) {
		case Sentence.KOR:
			body = context.getResources().getString(R.string.updatepref_body_kor);
			break;
		case Sentence.ENG:
			body = context.getResources().getString(R.string.updatepref_body_eng);
			break;
		case Sentence.JAP:
			body = context.getResources().getString(R.string.updatepref_body_jap);
			break;
		case Sentence.CHI:
			body = context.getResources().getString(R.string.updatepref_body_chi);
			break;
		default:
			body = context.getResources().getString(R.string.updatepref_body_eng);
			break;
		}
		return body;
	}

	public static String getEmailSummaryTitle(Context context) {
		String title = "";
		int user_lang = DTO.getUser_lang();
		switch (user_lang) {
		case Sentence.KOR:
			title = context.getResources().getString(R.string.emailpref_summary_kor);
			break;
		case Sentence.ENG:
			title = context.getResources().getString(R.string.emailpref_summary_eng);
			break;
		case Sentence.JAP:
			title = context.getResources().getString(R.string.emailpref_summary_jap);
			break;
		case Sentence.CHI:
			title = context.getResources().getString(R.string.emailpref_summary_chi);
			break;
		default:
			title = context.getResources().getString(R.string.emailpref_summary_eng);
			break;
		}
		return title;
	}

	public static String getEmailDialogText(Context context) {
		String dilog_text = "";
		int user_lang = DTO.getUser_lang();
		switch (user_lang) {
		case Sentence.KOR:
			dilog_text = context.getResources().getString(R.string.email_dlg_kor);
			break;
		case Sentence.ENG:
			dilog_text = context.getResources().getString(R.string.email_dlg_eng);
			break;
		case Sentence.JAP:
			dilog_text = context.getResources().getString(R.string.email_dlg_jap);
			break;
		case Sentence.CHI:
			dilog_text = context.getResources().getString(R.string.email_dlg_chi);
			break;
		default:
			dilog_text = context.getResources().getString(R.string.email_dlg_eng);
			break;
		}
		return dilog_text;
	}

	public static String getEmailMainStartText(Context context) {
		String dilog_text = "";
		int user_lang = DTO.getUser_lang();
		switch (user_lang) {
		case Sentence.KOR:
			dilog_text = context.getResources().getString(R.string.email_main_kor);
			break;
		case Sentence.ENG:
			dilog_text = context.getResources().getString(R.string.email_main_eng);
			break;
		case Sentence.JAP:
			dilog_text = context.getResources().getString(R.string.email_main_jap);
			break;
		case Sentence.CHI:
			dilog_text = context.getResources().getString(R.string.email_main_chi);
			break;
		default:
			dilog_text = context.getResources().getString(R.string.email_main_eng);
			break;
		}
		return dilog_text;
	}

	/**
	 * Returns the background drawable id for showTransDialog. Only four languages have their own;
	 * all others use the English one.
	 */
	private int getInfoBg() {
		int bg = 0;
		int user_lang = DTO.getUser_lang();
		switch (user_lang) {
		case Sentence.KOR:
			bg = R.drawable.bg_info_kor;
			break;
		case Sentence.ENG:
			bg = R.drawable.bg_info_eng;
			break;
		case Sentence.JAP:
			bg = R.drawable.bg_info_jap;
			break;
		case Sentence.CHI:
			bg = R.drawable.bg_info_chi;
			break;
		default:
			bg = R.drawable.bg_info_eng;
			break;
		}
		return bg;
	}
}

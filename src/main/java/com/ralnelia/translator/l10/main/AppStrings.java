/*
 * Loads the app's user-facing text from Android string and string-array resources into public
 * static fields, picking the resource set by the interface language that DTO.getUser_lang()
 * reports. Callers get the shared AppStrings object through getInstance, which stores the given
 * Context and then runs getStrings, so every call reloads all the text from that Context's
 * Resources. Other code then reads the static fields directly rather than through the returned
 * object, which has no state of its own. Until getInstance has run once, every field is null. A
 * language value that matches no case leaves the fields as they were.
 */
package com.ralnelia.translator.l10.main;

import android.content.Context;
import android.content.res.Resources;

import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.vo.Sentence;

/**
 * Holds localized text only in static fields shared by the whole process. The single instance
 * exists just so getInstance has something to return.
 */
public class AppStrings {
	
	/**
	 * Read from title_* in every language branch, the same key APP_TITLE uses, so after a load the
	 * two fields always hold equal text.
	 */
	public static String LEFT_TITLE;
	public static String SEARCH_LABEL;
	
	/**
	 * Short labels for buttons and tabs. Like every field here, each is replaced on each
	 * getInstance call. A caller that copied the old String keeps the previous language's text
	 * until it reads the field again.
	 */
	public static String OK_STRING;
	public static String CANCEL_STRING;
	public static String RECENT_STRING;
	public static String BOOKMARK_STRING;
	public static String DELETE_STRING;
	
	/**
	 * Text for the translate, share and clipboard flow, read from saved_txt_*, do_input_txt_*,
	 * do_share_txt_* and no_tran_txt_* of the active language.
	 */
	public static String SAVED_CLIP_BOARD;
	public static String DO_INPUT_TRAN_TEXT;
	public static String DO_SHARE_TEXT;
	public static String NO_TRAN_TEXT;
	
	
	/**
	 * Status and confirmation messages. Several field names differ from their resource keys:
	 * INFOMATION reads info_str_*, BOOKMARK_ADDED reads insert_bookmark_*, BOOKMARK_FULL_WARNING
	 * reads interest_warning_* and EMPTY_WARNING reads add_user_word_warning_*. Search by resource
	 * key, not field name, when changing wording.
	 */
	public static String INFOMATION;
	public static String PLAY_ALL;
	public static String PLAY_ALL_INFO;
	public static String NO_RESULT;
	public static String TTS_WARNING;
	public static String EMPTY_WARNING;
	public static String BOOKMARK_ADDED;
	public static String BOOKMARK_DELETED;
	public static String BOOKMARK_FULL_WARNING;
	public static String TRANSLATE_FAIL;
	/**
	 * Delete-related messages read from no_delete_item_*, no_selected_item_*, select_del_confirm_*
	 * and all_del_confirm_*, one set per language.
	 */
	public static String NO_DELETE_ITEM;
	public static String NO_SELECTED_ITEM;
	public static String SELECT_DELETE_CONFIRM;
	public static String ALL_DEL_CONFIRM;
	public static String SEARCH_ALERT;

	/**
	 * Uses the same title_* key as LEFT_TITLE in each branch.
	 */
	public static String APP_TITLE;
	/**
	 * Read from is_free_ver_* and is_free_ver_*2. In the second key the digit 2 comes after the
	 * language suffix, for example is_free_ver_eng2.
	 */
	public static String MARKET_WARINING;
	public static String MARKET_WARINING2;
	
	/**
	 * Messages for in-app purchase outcomes. INAPP_ALREADY reads str_success_already_*, while the
	 * other three read str_*_inapp_* keys.
	 */
	public static String INAPP_ERROR_ERROR;
	public static String INAPP_ERROR_NOSUPPORT;
	public static String INAPP_SUCCESS;
	public static String INAPP_ALREADY;
	
	/**
	 * Labels for choosing how to enter a search, read from choice_search_*, keyboard_s_* and
	 * voice_s_*.
	 */
	public static String CHOICE_SEARCH;
	public static String KEYBOARD_SEARCH;
	public static String VOICE_SEARCH;
	
	/**
	 * The only field loaded before the language switch, from a single key with no language suffix.
	 * It is therefore refreshed even when the language value matches none of the cases.
	 */
	public static String TICKER_TEXT;
	
	/**
	 * Widget and notification texts. NOTIFI_ON and NOTIFI_OFF are built differently per language:
	 * the Korean and Japanese branches add a literal prefix, and the others use the resource text
	 * alone.
	 */
	public static String WIDGET_TITLE;
	public static String NOTIFI_ON;
	public static String NOTIFI_OFF;
	public static String NETWORK_FAIL;
	
	/**
	 * Read from trans_valid_7_* and purshade_fail_*. The keys are spelled the same way as the
	 * field names.
	 */
	public static String TRANS_VALID_7;
	public static String PURSHADE_FAIL;
	
	
	/**
	 * Arrays from Resources.getStringArray. Their length and element order come from the chosen
	 * language's resource file. Loading another language replaces the whole array reference rather
	 * than changing elements in place.
	 */
	public static String[] LANGUAGES;
	public static String[] CATE_MENU_STRINGS;
	public static String[] CATEGORY_NAMES;
	/**
	 * Read from the same lang_codes array in every branch, so its content does not depend on the
	 * interface language.
	 */
	public static String[] SEARCH_LANG_CODES;
	/**
	 * The menu field names do not follow the resource keys. MAIN_MENU_STRINGS reads
	 * sentence_main_menu_*, DETAIL_MENU_STRINGS reads main_menu_*, SEN_LIST_MENU_STRINGS reads
	 * main_menu2_*, CATE_MENU_STRINGS reads cate_menu_* and INTER_RECEN_MENU_STRINGS reads
	 * inter_menu_*.
	 */
	public static String[] MAIN_MENU_STRINGS;
	public static String[] DETAIL_MENU_STRINGS;
	public static String[] SEN_LIST_MENU_STRINGS;
	public static String[] INTER_RECEN_MENU_STRINGS;
	
	
	/**
	 * The Context most recently passed to getInstance. getStrings gets its Resources through this
	 * field, so it must be set before getStrings runs. The reference stays here after the load
	 * finishes.
	 */
	private static Context mContext;
	/**
	 * Created eagerly when the class initializes. getInstance returns this same object on every
	 * call.
	 */
	private static AppStrings APPSTRINGS=new AppStrings();
	/**
	 * Stores the context, reloads every localized field for the current user language, and returns
	 * the shared instance. Calling it after the user language changes is what switches the text.
	 * Calling it twice with the same language reloads identical values.
	 */
	public static AppStrings getInstance(Context context){
		// This must come before getStrings, which calls mContext.getResources(). Passing a null
		// context makes that call throw a NullPointerException before any field changes.
		mContext=context;
		getStrings();
		// The returned object carries no instance fields. The loaded text is reachable only
		// through the static fields.
		return APPSTRINGS;
	}
	/**
	 * Private, so APPSTRINGS is the only instance.
	 */
	private AppStrings(){

	}
	
	
	// Loads all UI strings for the user's selected interface language
	private static void getStrings() {
		
		// A single Resources lookup serves every getString and getStringArray call below.
		Resources resr = mContext.getResources();
		
		// Set before the switch from one unsuffixed key, so it is refreshed on every call whatever
		// the language value is.
		TICKER_TEXT=resr.getString(R.string.thicker_text);
		
		// Selects a branch by comparing the language value from DTO with the constants in
		// Sentence. Each of the ten cases assigns every public field except TICKER_TEXT from keys
		// ending in that language's suffix. For example, with Sentence.DEU, OK_STRING becomes the
		// text of ok_deu and LANGUAGES the array language_deu, while SEARCH_LANG_CODES still gets
		// lang_codes. Because each case overwrites the full set, switching between listed
		// languages leaves nothing from the previous one.
		switch(DTO.getUser_lang()){
		// Korean branch, suffix _kor. Here the search-mode labels are loaded before the in-app
		// messages, an order the other branches do not follow. The order has no effect because
		// each assignment is independent.
		case Sentence.KOR:
			LEFT_TITLE=resr.getString(R.string.title_kor);
			OK_STRING=resr.getString(R.string.ok_kor);
			CANCEL_STRING=resr.getString(R.string.cancel_kor);
			RECENT_STRING=resr.getString(R.string.recently_kor);
			BOOKMARK_STRING=resr.getString(R.string.bookmark_kor);
			PLAY_ALL_INFO=resr.getString(R.string.play_all_info_kor);
			NO_RESULT=resr.getString(R.string.no_search_result_kor);
			INFOMATION=resr.getString(R.string.info_str_kor);
			PLAY_ALL=resr.getString(R.string.play_all_kor);
			TTS_WARNING=resr.getString(R.string.tts_play_warning_kor);
			EMPTY_WARNING=resr.getString(R.string.add_user_word_warning_kor);
			BOOKMARK_ADDED=resr.getString(R.string.insert_bookmark_kor);
			BOOKMARK_DELETED=resr.getString(R.string.delete_bookmark_kor);
			BOOKMARK_FULL_WARNING=resr.getString(R.string.interest_warning_kor);
			TRANSLATE_FAIL=resr.getString(R.string.translate_fail_kor);
			DELETE_STRING=resr.getString(R.string.delete_kor);
			SELECT_DELETE_CONFIRM=resr.getString(R.string.select_del_confirm_kor);
			NO_DELETE_ITEM=resr.getString(R.string.no_delete_item_kor);
			NO_SELECTED_ITEM=resr.getString(R.string.no_selected_item_kor);
			ALL_DEL_CONFIRM=resr.getString(R.string.all_del_confirm_kor);
			SEARCH_LABEL=resr.getString(R.string.searchlabel_kor);
			// Reads the same searchlabel key as the line above. SEARCH_ALERT and SEARCH_LABEL
			// therefore hold identical text in this and every other branch.
			SEARCH_ALERT=resr.getString(R.string.searchlabel_kor);
			APP_TITLE=resr.getString(R.string.title_kor);
			MARKET_WARINING=resr.getString(R.string.is_free_ver_kor);
			MARKET_WARINING2=resr.getString(R.string.is_free_ver_kor2);
			
			CHOICE_SEARCH=resr.getString(R.string.choice_search_kor);
			KEYBOARD_SEARCH=resr.getString(R.string.keyboard_s_kor);
			VOICE_SEARCH=resr.getString(R.string.voice_s_kor);
			
			INAPP_ERROR_ERROR = resr.getString(R.string.str_unexpected_inapp_err_kor);
			INAPP_ERROR_NOSUPPORT = resr.getString(R.string.str_unsupported_inapp_err_kor);
			INAPP_SUCCESS = resr.getString(R.string.str_success_inapp_kor);
			INAPP_ALREADY = resr.getString(R.string.str_success_already_kor);
			
			NO_TRAN_TEXT = resr.getString(R.string.no_tran_txt_kor);
			DO_INPUT_TRAN_TEXT = resr.getString(R.string.do_input_txt_kor);
			DO_SHARE_TEXT = resr.getString(R.string.do_share_txt_kor);
			SAVED_CLIP_BOARD = resr.getString(R.string.saved_txt_kor);
			
			// The language-name and category arrays are localized per branch. The line after them
			// loads the one array that all branches share.
			LANGUAGES=resr.getStringArray(R.array.language_kor);
			CATEGORY_NAMES=resr.getStringArray(R.array.cate_kor);
			SEARCH_LANG_CODES=resr.getStringArray(R.array.lang_codes);
			
			
			CATE_MENU_STRINGS=resr.getStringArray(R.array.cate_menu_kor);
			MAIN_MENU_STRINGS=resr.getStringArray(R.array.sentence_main_menu_kor);
			SEN_LIST_MENU_STRINGS=resr.getStringArray(R.array.main_menu2_kor);
			DETAIL_MENU_STRINGS=resr.getStringArray(R.array.main_menu_kor);
			INTER_RECEN_MENU_STRINGS=resr.getStringArray(R.array.inter_menu_kor);
			
			
			WIDGET_TITLE=resr.getString(R.string.widget_title_kor);
			// Builds the Korean label as a fixed literal prefix, a space, then the noti_on_kor or
			// noti_off_kor text. The resource holds only the on/off word, so editing the resource
			// cannot change or remove the prefix.
			NOTIFI_ON="알림 "+resr.getString(R.string.noti_on_kor);
			NOTIFI_OFF="알림 "+resr.getString(R.string.noti_off_kor);
			NETWORK_FAIL=resr.getString(R.string.network_fail_kor);
			
			TRANS_VALID_7=resr.getString(R.string.trans_valid_7_kor);
			PURSHADE_FAIL=resr.getString(R.string.purshade_fail_kor);
			// Without this break, control would fall through into the English branch and overwrite
			// every Korean value just assigned.
			break;
		// English branch, suffix _eng. Unlike the Korean and Japanese branches, its notification
		// labels come straight from the resources with no prefix.
		case Sentence.ENG:
			LEFT_TITLE=resr.getString(R.string.title_eng);
			OK_STRING=resr.getString(R.string.ok_eng);
			CANCEL_STRING=resr.getString(R.string.cancel_eng);
			RECENT_STRING=resr.getString(R.string.recently_eng);
			BOOKMARK_STRING=resr.getString(R.string.bookmark_eng);
			PLAY_ALL_INFO=resr.getString(R.string.play_all_info_eng);
			NO_RESULT=resr.getString(R.string.no_search_result_eng);
			INFOMATION=resr.getString(R.string.info_str_eng);
			PLAY_ALL=resr.getString(R.string.play_all_eng);
			TTS_WARNING=resr.getString(R.string.tts_play_warning_eng);
			EMPTY_WARNING=resr.getString(R.string.add_user_word_warning_eng);
			BOOKMARK_ADDED=resr.getString(R.string.insert_bookmark_eng);
			BOOKMARK_DELETED=resr.getString(R.string.delete_bookmark_eng);
			BOOKMARK_FULL_WARNING=resr.getString(R.string.interest_warning_eng);
			TRANSLATE_FAIL=resr.getString(R.string.translate_fail_eng);
			DELETE_STRING=resr.getString(R.string.delete_eng);
			SELECT_DELETE_CONFIRM=resr.getString(R.string.select_del_confirm_eng);
			NO_DELETE_ITEM=resr.getString(R.string.no_delete_item_eng);
			NO_SELECTED_ITEM=resr.getString(R.string.no_selected_item_eng);
			ALL_DEL_CONFIRM=resr.getString(R.string.all_del_confirm_eng);
			SEARCH_LABEL=resr.getString(R.string.searchlabel_eng);
			SEARCH_ALERT=resr.getString(R.string.searchlabel_eng);
			APP_TITLE=resr.getString(R.string.title_eng);
			MARKET_WARINING=resr.getString(R.string.is_free_ver_eng);
			MARKET_WARINING2=resr.getString(R.string.is_free_ver_eng2);
			
			INAPP_ERROR_ERROR = resr.getString(R.string.str_unexpected_inapp_err_eng);
			INAPP_ERROR_NOSUPPORT = resr.getString(R.string.str_unsupported_inapp_err_eng);
			INAPP_SUCCESS = resr.getString(R.string.str_success_inapp_eng);
			INAPP_ALREADY = resr.getString(R.string.str_success_already_eng);
			
			NO_TRAN_TEXT = resr.getString(R.string.no_tran_txt_eng);
			DO_INPUT_TRAN_TEXT = resr.getString(R.string.do_input_txt_eng);
			DO_SHARE_TEXT = resr.getString(R.string.do_share_txt_eng);
			SAVED_CLIP_BOARD = resr.getString(R.string.saved_txt_eng);
			
			LANGUAGES=resr.getStringArray(R.array.language_eng);
			CATEGORY_NAMES=resr.getStringArray(R.array.cate_eng);
			// The same lang_codes load as in every other branch. Changing codes for one interface
			// language is not possible here without adding per-language keys.
			SEARCH_LANG_CODES=resr.getStringArray(R.array.lang_codes);
			
			CHOICE_SEARCH=resr.getString(R.string.choice_search_eng);
			KEYBOARD_SEARCH=resr.getString(R.string.keyboard_s_eng);
			VOICE_SEARCH=resr.getString(R.string.voice_s_eng);
			
			CATE_MENU_STRINGS=resr.getStringArray(R.array.cate_menu_eng);
			MAIN_MENU_STRINGS=resr.getStringArray(R.array.sentence_main_menu_eng);
			SEN_LIST_MENU_STRINGS=resr.getStringArray(R.array.main_menu2_eng);
			DETAIL_MENU_STRINGS=resr.getStringArray(R.array.main_menu_eng);
			INTER_RECEN_MENU_STRINGS=resr.getStringArray(R.array.inter_menu_eng);
			
			WIDGET_TITLE=resr.getString(R.string.widget_title_eng);
			NOTIFI_ON=resr.getString(R.string.noti_on_eng);
			NOTIFI_OFF=resr.getString(R.string.noti_off_eng);
			NETWORK_FAIL=resr.getString(R.string.network_fail_eng);
			
			TRANS_VALID_7=resr.getString(R.string.trans_valid_7_eng);
			PURSHADE_FAIL=resr.getString(R.string.purshade_fail_eng);
			break;
		// Japanese branch, suffix _jap. NOTIFI_ON and NOTIFI_OFF get a literal prefix before the
		// resource text.
		case Sentence.JAP:
			
			LEFT_TITLE=resr.getString(R.string.title_jap);
			OK_STRING=resr.getString(R.string.ok_jap);
			CANCEL_STRING=resr.getString(R.string.cancel_jap);
			RECENT_STRING=resr.getString(R.string.recently_jap);
			BOOKMARK_STRING=resr.getString(R.string.bookmark_jap);
			PLAY_ALL_INFO=resr.getString(R.string.play_all_info_jap);
			NO_RESULT=resr.getString(R.string.no_search_result_jap);
			INFOMATION=resr.getString(R.string.info_str_jap);
			PLAY_ALL=resr.getString(R.string.play_all_jap);
			TTS_WARNING=resr.getString(R.string.tts_play_warning_jap);
			EMPTY_WARNING=resr.getString(R.string.add_user_word_warning_jap);
			BOOKMARK_ADDED=resr.getString(R.string.insert_bookmark_jap);
			BOOKMARK_DELETED=resr.getString(R.string.delete_bookmark_jap);
			BOOKMARK_FULL_WARNING=resr.getString(R.string.interest_warning_jap);
			TRANSLATE_FAIL=resr.getString(R.string.translate_fail_jap);
			DELETE_STRING=resr.getString(R.string.delete_jap);
			SELECT_DELETE_CONFIRM=resr.getString(R.string.select_del_confirm_jap);
			NO_DELETE_ITEM=resr.getString(R.string.no_delete_item_jap);
			NO_SELECTED_ITEM=resr.getString(R.string.no_selected_item_jap);
			ALL_DEL_CONFIRM=resr.getString(R.string.all_del_confirm_jap);
			SEARCH_LABEL=resr.getString(R.string.searchlabel_jap);
			SEARCH_ALERT=resr.getString(R.string.searchlabel_jap);
			APP_TITLE=resr.getString(R.string.title_jap);
			MARKET_WARINING=resr.getString(R.string.is_free_ver_jap);
			MARKET_WARINING2=resr.getString(R.string.is_free_ver_jap2);
			
			INAPP_ERROR_ERROR = resr.getString(R.string.str_unexpected_inapp_err_jap);
			INAPP_ERROR_NOSUPPORT = resr.getString(R.string.str_unsupported_inapp_err_jap);
			INAPP_SUCCESS = resr.getString(R.string.str_success_inapp_jap);
			INAPP_ALREADY = resr.getString(R.string.str_success_already_jap);
			
			NO_TRAN_TEXT = resr.getString(R.string.no_tran_txt_jap);
			DO_INPUT_TRAN_TEXT = resr.getString(R.string.do_input_txt_jap);
			DO_SHARE_TEXT = resr.getString(R.string.do_share_txt_jap);
			SAVED_CLIP_BOARD = resr.getString(R.string.saved_txt_jap);
			
			LANGUAGES=resr.getStringArray(R.array.language_jap);
			CATEGORY_NAMES=resr.getStringArray(R.array.cate_jap);
			SEARCH_LANG_CODES=resr.getStringArray(R.array.lang_codes);
			
			CHOICE_SEARCH=resr.getString(R.string.choice_search_jap);
			KEYBOARD_SEARCH=resr.getString(R.string.keyboard_s_jap);
			VOICE_SEARCH=resr.getString(R.string.voice_s_jap);
			
			CATE_MENU_STRINGS=resr.getStringArray(R.array.cate_menu_jap);
			MAIN_MENU_STRINGS=resr.getStringArray(R.array.sentence_main_menu_jap);
			SEN_LIST_MENU_STRINGS=resr.getStringArray(R.array.main_menu2_jap);
			DETAIL_MENU_STRINGS=resr.getStringArray(R.array.main_menu_jap);
			INTER_RECEN_MENU_STRINGS=resr.getStringArray(R.array.inter_menu_jap);
			
			WIDGET_TITLE=resr.getString(R.string.widget_title_jap);
			// Concatenated with no separator, unlike the Korean branch, which puts a space after
			// its prefix.
			NOTIFI_ON="通知"+resr.getString(R.string.noti_on_jap);
			NOTIFI_OFF="通知"+resr.getString(R.string.noti_off_jap);
			NETWORK_FAIL=resr.getString(R.string.network_fail_jap);
			
			TRANS_VALID_7=resr.getString(R.string.trans_valid_7_jap);
			PURSHADE_FAIL=resr.getString(R.string.purshade_fail_jap);
			
			break;
		// Chinese branch, suffix _chi. It has the same shape as the English branch, with
		// notification labels taken directly from the resources.
		case Sentence.CHI:
			LEFT_TITLE=resr.getString(R.string.title_chi);
			OK_STRING=resr.getString(R.string.ok_chi);
			CANCEL_STRING=resr.getString(R.string.cancel_chi);
			RECENT_STRING=resr.getString(R.string.recently_chi);
			BOOKMARK_STRING=resr.getString(R.string.bookmark_chi);
			PLAY_ALL_INFO=resr.getString(R.string.play_all_info_chi);
			NO_RESULT=resr.getString(R.string.no_search_result_chi);
			INFOMATION=resr.getString(R.string.info_str_chi);
			PLAY_ALL=resr.getString(R.string.play_all_chi);
			TTS_WARNING=resr.getString(R.string.tts_play_warning_chi);
			EMPTY_WARNING=resr.getString(R.string.add_user_word_warning_chi);
			BOOKMARK_ADDED=resr.getString(R.string.insert_bookmark_chi);
			BOOKMARK_DELETED=resr.getString(R.string.delete_bookmark_chi);
			BOOKMARK_FULL_WARNING=resr.getString(R.string.interest_warning_chi);
			TRANSLATE_FAIL=resr.getString(R.string.translate_fail_chi);
			DELETE_STRING=resr.getString(R.string.delete_chi);
			SELECT_DELETE_CONFIRM=resr.getString(R.string.select_del_confirm_chi);
			NO_DELETE_ITEM=resr.getString(R.string.no_delete_item_chi);
			NO_SELECTED_ITEM=resr.getString(R.string.no_selected_item_chi);
			ALL_DEL_CONFIRM=resr.getString(R.string.all_del_confirm_chi);
			SEARCH_LABEL=resr.getString(R.string.searchlabel_chi);
			SEARCH_ALERT=resr.getString(R.string.searchlabel_chi);
			APP_TITLE=resr.getString(R.string.title_chi);
			MARKET_WARINING=resr.getString(R.string.is_free_ver_chi);
			MARKET_WARINING2=resr.getString(R.string.is_free_ver_chi2);
			
			INAPP_ERROR_ERROR = resr.getString(R.string.str_unexpected_inapp_err_chi);
			INAPP_ERROR_NOSUPPORT = resr.getString(R.string.str_unsupported_inapp_err_chi);
			INAPP_SUCCESS = resr.getString(R.string.str_success_inapp_chi);
			INAPP_ALREADY = resr.getString(R.string.str_success_already_chi);
			
			NO_TRAN_TEXT = resr.getString(R.string.no_tran_txt_chi);
			DO_INPUT_TRAN_TEXT = resr.getString(R.string.do_input_txt_chi);
			DO_SHARE_TEXT = resr.getString(R.string.do_share_txt_chi);
			SAVED_CLIP_BOARD = resr.getString(R.string.saved_txt_chi);
			
			LANGUAGES=resr.getStringArray(R.array.language_chi);
			CATEGORY_NAMES=resr.getStringArray(R.array.cate_chi);
			SEARCH_LANG_CODES=resr.getStringArray(R.array.lang_codes);

			CHOICE_SEARCH=resr.getString(R.string.choice_search_chi);
			KEYBOARD_SEARCH=resr.getString(R.string.keyboard_s_chi);
			VOICE_SEARCH=resr.getString(R.string.voice_s_chi);
			
			CATE_MENU_STRINGS=resr.getStringArray(R.array.cate_menu_chi);
			MAIN_MENU_STRINGS=resr.getStringArray(R.array.sentence_main_menu_chi);
			SEN_LIST_MENU_STRINGS=resr.getStringArray(R.array.main_menu2_chi);
			DETAIL_MENU_STRINGS=resr.getStringArray(R.array.main_menu_chi);
			INTER_RECEN_MENU_STRINGS=resr.getStringArray(R.array.inter_menu_chi);
			
			WIDGET_TITLE=resr.getString(R.string.widget_title_chi);
			NOTIFI_ON=resr.getString(R.string.noti_on_chi);
			NOTIFI_OFF=resr.getString(R.string.noti_off_chi);
			NETWORK_FAIL=resr.getString(R.string.network_fail_chi);
			
			TRANS_VALID_7=resr.getString(R.string.trans_valid_7_chi);
			PURSHADE_FAIL=resr.getString(R.string.purshade_fail_chi);
			
			break;
		// French branch, suffix _fra. Every key referenced through R must exist with this suffix,
		// or the generated R class has no such field and the code does not compile.
		case Sentence.FRA:
			LEFT_TITLE=resr.getString(R.string.title_fra);
			OK_STRING=resr.getString(R.string.ok_fra);
			CANCEL_STRING=resr.getString(R.string.cancel_fra);
			RECENT_STRING=resr.getString(R.string.recently_fra);
			BOOKMARK_STRING=resr.getString(R.string.bookmark_fra);
			PLAY_ALL_INFO=resr.getString(R.string.play_all_info_fra);
			NO_RESULT=resr.getString(R.string.no_search_result_fra);
			INFOMATION=resr.getString(R.string.info_str_fra);
			PLAY_ALL=resr.getString(R.string.play_all_fra);
			TTS_WARNING=resr.getString(R.string.tts_play_warning_fra);
			EMPTY_WARNING=resr.getString(R.string.add_user_word_warning_fra);
			BOOKMARK_ADDED=resr.getString(R.string.insert_bookmark_fra);
			BOOKMARK_DELETED=resr.getString(R.string.delete_bookmark_fra);
			BOOKMARK_FULL_WARNING=resr.getString(R.string.interest_warning_fra);
			TRANSLATE_FAIL=resr.getString(R.string.translate_fail_fra);
			DELETE_STRING=resr.getString(R.string.delete_fra);
			SELECT_DELETE_CONFIRM=resr.getString(R.string.select_del_confirm_fra);
			NO_DELETE_ITEM=resr.getString(R.string.no_delete_item_fra);
			NO_SELECTED_ITEM=resr.getString(R.string.no_selected_item_fra);
			ALL_DEL_CONFIRM=resr.getString(R.string.all_del_confirm_fra);
			SEARCH_LABEL=resr.getString(R.string.searchlabel_fra);
			SEARCH_ALERT=resr.getString(R.string.searchlabel_fra);
			APP_TITLE=resr.getString(R.string.title_fra);
			MARKET_WARINING=resr.getString(R.string.is_free_ver_fra);
			MARKET_WARINING2=resr.getString(R.string.is_free_ver_fra2);
			
			INAPP_ERROR_ERROR = resr.getString(R.string.str_unexpected_inapp_err_fra);
			INAPP_ERROR_NOSUPPORT = resr.getString(R.string.str_unsupported_inapp_err_fra);
			INAPP_SUCCESS = resr.getString(R.string.str_success_inapp_fra);
			INAPP_ALREADY = resr.getString(R.string.str_success_already_fra);
			
			NO_TRAN_TEXT = resr.getString(R.string.no_tran_txt_fra);
			DO_INPUT_TRAN_TEXT = resr.getString(R.string.do_input_txt_fra);
			DO_SHARE_TEXT = resr.getString(R.string.do_share_txt_fra);
			SAVED_CLIP_BOARD = resr.getString(R.string.saved_txt_fra);
			
			LANGUAGES=resr.getStringArray(R.array.language_fra);
			CATEGORY_NAMES=resr.getStringArray(R.array.cate_fra);
			SEARCH_LANG_CODES=resr.getStringArray(R.array.lang_codes);
			
			CHOICE_SEARCH=resr.getString(R.string.choice_search_fra);
			KEYBOARD_SEARCH=resr.getString(R.string.keyboard_s_fra);
			VOICE_SEARCH=resr.getString(R.string.voice_s_fra);
			
			CATE_MENU_STRINGS=resr.getStringArray(R.array.cate_menu_fra);
			MAIN_MENU_STRINGS=resr.getStringArray(R.array.sentence_main_menu_fra);
			SEN_LIST_MENU_STRINGS=resr.getStringArray(R.array.main_menu2_fra);
			DETAIL_MENU_STRINGS=resr.getStringArray(R.array.main_menu_fra);
			INTER_RECEN_MENU_STRINGS=resr.getStringArray(R.array.inter_menu_fra);
			
			WIDGET_TITLE=resr.getString(R.string.widget_title_fra);
			NOTIFI_ON=resr.getString(R.string.noti_on_fra);
			NOTIFI_OFF=resr.getString(R.string.noti_off_fra);
			NETWORK_FAIL=resr.getString(R.string.network_fail_fra);
			
			TRANS_VALID_7=resr.getString(R.string.trans_valid_7_fra);
			PURSHADE_FAIL=resr.getString(R.string.purshade_fail_fra);

			break;
		// German branch, suffix _deu. A new field added to this class needs an assignment in this
		// and every other branch. Otherwise, after a switch to German, that field keeps the text
		// of the previously loaded language.
		case Sentence.DEU:
			LEFT_TITLE=resr.getString(R.string.title_deu);
			OK_STRING=resr.getString(R.string.ok_deu);
			CANCEL_STRING=resr.getString(R.string.cancel_deu);
			RECENT_STRING=resr.getString(R.string.recently_deu);
			BOOKMARK_STRING=resr.getString(R.string.bookmark_deu);
			PLAY_ALL_INFO=resr.getString(R.string.play_all_info_deu);
			NO_RESULT=resr.getString(R.string.no_search_result_deu);
			INFOMATION=resr.getString(R.string.info_str_deu);
			PLAY_ALL=resr.getString(R.string.play_all_deu);
			TTS_WARNING=resr.getString(R.string.tts_play_warning_deu);
			EMPTY_WARNING=resr.getString(R.string.add_user_word_warning_deu);
			BOOKMARK_ADDED=resr.getString(R.string.insert_bookmark_deu);
			BOOKMARK_DELETED=resr.getString(R.string.delete_bookmark_deu);
			BOOKMARK_FULL_WARNING=resr.getString(R.string.interest_warning_deu);
			TRANSLATE_FAIL=resr.getString(R.string.translate_fail_deu);
			DELETE_STRING=resr.getString(R.string.delete_deu);
			SELECT_DELETE_CONFIRM=resr.getString(R.string.select_del_confirm_deu);
			NO_DELETE_ITEM=resr.getString(R.string.no_delete_item_deu);
			NO_SELECTED_ITEM=resr.getString(R.string.no_selected_item_deu);
			ALL_DEL_CONFIRM=resr.getString(R.string.all_del_confirm_deu);
			SEARCH_LABEL=resr.getString(R.string.searchlabel_deu);
			SEARCH_ALERT=resr.getString(R.string.searchlabel_deu);
			APP_TITLE=resr.getString(R.string.title_deu);
			MARKET_WARINING=resr.getString(R.string.is_free_ver_deu);
			MARKET_WARINING2=resr.getString(R.string.is_free_ver_deu2);
			
			INAPP_ERROR_ERROR = resr.getString(R.string.str_unexpected_inapp_err_deu);
			INAPP_ERROR_NOSUPPORT = resr.getString(R.string.str_unsupported_inapp_err_deu);
			INAPP_SUCCESS = resr.getString(R.string.str_success_inapp_deu);
			INAPP_ALREADY = resr.getString(R.string.str_success_already_deu);
			
			NO_TRAN_TEXT = resr.getString(R.string.no_tran_txt_deu);
			DO_INPUT_TRAN_TEXT = resr.getString(R.string.do_input_txt_deu);
			DO_SHARE_TEXT = resr.getString(R.string.do_share_txt_deu);
			SAVED_CLIP_BOARD = resr.getString(R.string.saved_txt_deu);
			
			LANGUAGES=resr.getStringArray(R.array.language_deu);
			CATEGORY_NAMES=resr.getStringArray(R.array.cate_deu);
			SEARCH_LANG_CODES=resr.getStringArray(R.array.lang_codes);
			
			CHOICE_SEARCH=resr.getString(R.string.choice_search_deu);
			KEYBOARD_SEARCH=resr.getString(R.string.keyboard_s_deu);
			VOICE_SEARCH=resr.getString(R.string.voice_s_deu);
			
			CATE_MENU_STRINGS=resr.getStringArray(R.array.cate_menu_deu);
			MAIN_MENU_STRINGS=resr.getStringArray(R.array.sentence_main_menu_deu);
			SEN_LIST_MENU_STRINGS=resr.getStringArray(R.array.main_menu2_deu);
			DETAIL_MENU_STRINGS=resr.getStringArray(R.array.main_menu_deu);
			INTER_RECEN_MENU_STRINGS=resr.getStringArray(R.array.inter_menu_deu);
			
			WIDGET_TITLE=resr.getString(R.string.widget_title_deu);
			NOTIFI_ON=resr.getString(R.string.noti_on_deu);
			NOTIFI_OFF=resr.getString(R.string.noti_off_deu);
			NETWORK_FAIL=resr.getString(R.string.network_fail_deu);
			
			TRANS_VALID_7=resr.getString(R.string.trans_valid_7_deu);
			PURSHADE_FAIL=resr.getString(R.string.purshade_fail_deu);
		
			break;
		// Spanish branch, suffix _esp. As elsewhere, MARKET_WARINING2 reads is_free_ver_esp2, with
		// the digit after the suffix.
		case Sentence.ESP:
			LEFT_TITLE=resr.getString(R.string.title_esp);
			OK_STRING=resr.getString(R.string.ok_esp);
			CANCEL_STRING=resr.getString(R.string.cancel_esp);
			RECENT_STRING=resr.getString(R.string.recently_esp);
			BOOKMARK_STRING=resr.getString(R.string.bookmark_esp);
			PLAY_ALL_INFO=resr.getString(R.string.play_all_info_esp);
			NO_RESULT=resr.getString(R.string.no_search_result_esp);
			INFOMATION=resr.getString(R.string.info_str_esp);
			PLAY_ALL=resr.getString(R.string.play_all_esp);
			TTS_WARNING=resr.getString(R.string.tts_play_warning_esp);
			EMPTY_WARNING=resr.getString(R.string.add_user_word_warning_esp);
			BOOKMARK_ADDED=resr.getString(R.string.insert_bookmark_esp);
			BOOKMARK_DELETED=resr.getString(R.string.delete_bookmark_esp);
			BOOKMARK_FULL_WARNING=resr.getString(R.string.interest_warning_esp);
			TRANSLATE_FAIL=resr.getString(R.string.translate_fail_esp);
			DELETE_STRING=resr.getString(R.string.delete_esp);
			SELECT_DELETE_CONFIRM=resr.getString(R.string.select_del_confirm_esp);
			NO_DELETE_ITEM=resr.getString(R.string.no_delete_item_esp);
			NO_SELECTED_ITEM=resr.getString(R.string.no_selected_item_esp);
			ALL_DEL_CONFIRM=resr.getString(R.string.all_del_confirm_esp);
			SEARCH_LABEL=resr.getString(R.string.searchlabel_esp);
			SEARCH_ALERT=resr.getString(R.string.searchlabel_esp);
			APP_TITLE=resr.getString(R.string.title_esp);
			MARKET_WARINING=resr.getString(R.string.is_free_ver_esp);
			MARKET_WARINING2=resr.getString(R.string.is_free_ver_esp2);
			
			INAPP_ERROR_ERROR = resr.getString(R.string.str_unexpected_inapp_err_esp);
			INAPP_ERROR_NOSUPPORT = resr.getString(R.string.str_unsupported_inapp_err_esp);
			INAPP_SUCCESS = resr.getString(R.string.str_success_inapp_esp);
			INAPP_ALREADY = resr.getString(R.string.str_success_already_esp);
			
			NO_TRAN_TEXT = resr.getString(R.string.no_tran_txt_esp);
			DO_INPUT_TRAN_TEXT = resr.getString(R.string.do_input_txt_esp);
			DO_SHARE_TEXT = resr.getString(R.string.do_share_txt_esp);
			SAVED_CLIP_BOARD = resr.getString(R.string.saved_txt_esp);
			
			LANGUAGES=resr.getStringArray(R.array.language_esp);
			CATEGORY_NAMES=resr.getStringArray(R.array.cate_esp);
			SEARCH_LANG_CODES=resr.getStringArray(R.array.lang_codes);
			
			CHOICE_SEARCH=resr.getString(R.string.choice_search_esp);
			KEYBOARD_SEARCH=resr.getString(R.string.keyboard_s_esp);
			VOICE_SEARCH=resr.getString(R.string.voice_s_esp);
			
			CATE_MENU_STRINGS=resr.getStringArray(R.array.cate_menu_esp);
			MAIN_MENU_STRINGS=resr.getStringArray(R.array.sentence_main_menu_esp);
			SEN_LIST_MENU_STRINGS=resr.getStringArray(R.array.main_menu2_esp);
			DETAIL_MENU_STRINGS=resr.getStringArray(R.array.main_menu_esp);
			INTER_RECEN_MENU_STRINGS=resr.getStringArray(R.array.inter_menu_esp);
			
			WIDGET_TITLE=resr.getString(R.string.widget_title_esp);
			NOTIFI_ON=resr.getString(R.string.noti_on_esp);
			NOTIFI_OFF=resr.getString(R.string.noti_off_esp);
			NETWORK_FAIL=resr.getString(R.string.network_fail_esp);
			
			TRANS_VALID_7=resr.getString(R.string.trans_valid_7_esp);
			PURSHADE_FAIL=resr.getString(R.string.purshade_fail_esp);
			
			break;
		// Thai branch, suffix _tha. It has the same field set and key pattern as the French and
		// German branches.
		case Sentence.THA:
			LEFT_TITLE=resr.getString(R.string.title_tha);
			OK_STRING=resr.getString(R.string.ok_tha);
			CANCEL_STRING=resr.getString(R.string.cancel_tha);
			RECENT_STRING=resr.getString(R.string.recently_tha);
			BOOKMARK_STRING=resr.getString(R.string.bookmark_tha);
			PLAY_ALL_INFO=resr.getString(R.string.play_all_info_tha);
			NO_RESULT=resr.getString(R.string.no_search_result_tha);
			INFOMATION=resr.getString(R.string.info_str_tha);
			PLAY_ALL=resr.getString(R.string.play_all_tha);
			TTS_WARNING=resr.getString(R.string.tts_play_warning_tha);
			EMPTY_WARNING=resr.getString(R.string.add_user_word_warning_tha);
			BOOKMARK_ADDED=resr.getString(R.string.insert_bookmark_tha);
			BOOKMARK_DELETED=resr.getString(R.string.delete_bookmark_tha);
			BOOKMARK_FULL_WARNING=resr.getString(R.string.interest_warning_tha);
			TRANSLATE_FAIL=resr.getString(R.string.translate_fail_tha);
			DELETE_STRING=resr.getString(R.string.delete_tha);
			SELECT_DELETE_CONFIRM=resr.getString(R.string.select_del_confirm_tha);
			NO_DELETE_ITEM=resr.getString(R.string.no_delete_item_tha);
			NO_SELECTED_ITEM=resr.getString(R.string.no_selected_item_tha);
			ALL_DEL_CONFIRM=resr.getString(R.string.all_del_confirm_tha);
			SEARCH_LABEL=resr.getString(R.string.searchlabel_tha);
			SEARCH_ALERT=resr.getString(R.string.searchlabel_tha);
			APP_TITLE=resr.getString(R.string.title_tha);
			MARKET_WARINING=resr.getString(R.string.is_free_ver_tha);
			MARKET_WARINING2=resr.getString(R.string.is_free_ver_tha2);
			
			INAPP_ERROR_ERROR = resr.getString(R.string.str_unexpected_inapp_err_tha);
			INAPP_ERROR_NOSUPPORT = resr.getString(R.string.str_unsupported_inapp_err_tha);
			INAPP_SUCCESS = resr.getString(R.string.str_success_inapp_tha);
			INAPP_ALREADY = resr.getString(R.string.str_success_already_tha);
			
			NO_TRAN_TEXT = resr.getString(R.string.no_tran_txt_tha);
			DO_INPUT_TRAN_TEXT = resr.getString(R.string.do_input_txt_tha);
			DO_SHARE_TEXT = resr.getString(R.string.do_share_txt_tha);
			SAVED_CLIP_BOARD = resr.getString(R.string.saved_txt_tha);
			
			LANGUAGES=resr.getStringArray(R.array.language_tha);
			CATEGORY_NAMES=resr.getStringArray(R.array.cate_tha);
			SEARCH_LANG_CODES=resr.getStringArray(R.array.lang_codes);
			
			CHOICE_SEARCH=resr.getString(R.string.choice_search_tha);
			KEYBOARD_SEARCH=resr.getString(R.string.keyboard_s_tha);
			VOICE_SEARCH=resr.getString(R.string.voice_s_tha);
			
			CATE_MENU_STRINGS=resr.getStringArray(R.array.cate_menu_tha);
			MAIN_MENU_STRINGS=resr.getStringArray(R.array.sentence_main_menu_tha);
			SEN_LIST_MENU_STRINGS=resr.getStringArray(R.array.main_menu2_tha);
			DETAIL_MENU_STRINGS=resr.getStringArray(R.array.main_menu_tha);
			INTER_RECEN_MENU_STRINGS=resr.getStringArray(R.array.inter_menu_tha);
			
			WIDGET_TITLE=resr.getString(R.string.widget_title_tha);
			NOTIFI_ON=resr.getString(R.string.noti_on_tha);
			NOTIFI_OFF=resr.getString(R.string.noti_off_tha);
			NETWORK_FAIL=resr.getString(R.string.network_fail_tha);
			
			TRANS_VALID_7=resr.getString(R.string.trans_valid_7_tha);
			PURSHADE_FAIL=resr.getString(R.string.purshade_fail_tha);
			
			break;
		// Vietnamese branch, suffix _vnm. The notification labels again come from the resources
		// without a prefix.
		case Sentence.VNM:
			LEFT_TITLE=resr.getString(R.string.title_vnm);
			OK_STRING=resr.getString(R.string.ok_vnm);
			CANCEL_STRING=resr.getString(R.string.cancel_vnm);
			RECENT_STRING=resr.getString(R.string.recently_vnm);
			BOOKMARK_STRING=resr.getString(R.string.bookmark_vnm);
			PLAY_ALL_INFO=resr.getString(R.string.play_all_info_vnm);
			NO_RESULT=resr.getString(R.string.no_search_result_vnm);
			INFOMATION=resr.getString(R.string.info_str_vnm);
			PLAY_ALL=resr.getString(R.string.play_all_vnm);
			TTS_WARNING=resr.getString(R.string.tts_play_warning_vnm);
			EMPTY_WARNING=resr.getString(R.string.add_user_word_warning_vnm);
			BOOKMARK_ADDED=resr.getString(R.string.insert_bookmark_vnm);
			BOOKMARK_DELETED=resr.getString(R.string.delete_bookmark_vnm);
			BOOKMARK_FULL_WARNING=resr.getString(R.string.interest_warning_vnm);
			TRANSLATE_FAIL=resr.getString(R.string.translate_fail_vnm);
			DELETE_STRING=resr.getString(R.string.delete_vnm);
			SELECT_DELETE_CONFIRM=resr.getString(R.string.select_del_confirm_vnm);
			NO_DELETE_ITEM=resr.getString(R.string.no_delete_item_vnm);
			NO_SELECTED_ITEM=resr.getString(R.string.no_selected_item_vnm);
			ALL_DEL_CONFIRM=resr.getString(R.string.all_del_confirm_vnm);
			SEARCH_LABEL=resr.getString(R.string.searchlabel_vnm);
			SEARCH_ALERT=resr.getString(R.string.searchlabel_vnm);
			APP_TITLE=resr.getString(R.string.title_vnm);
			MARKET_WARINING=resr.getString(R.string.is_free_ver_vnm);
			MARKET_WARINING2=resr.getString(R.string.is_free_ver_vnm2);
			
			INAPP_ERROR_ERROR = resr.getString(R.string.str_unexpected_inapp_err_vnm);
			INAPP_ERROR_NOSUPPORT = resr.getString(R.string.str_unsupported_inapp_err_vnm);
			INAPP_SUCCESS = resr.getString(R.string.str_success_inapp_vnm);
			INAPP_ALREADY = resr.getString(R.string.str_success_already_vnm);
			
			NO_TRAN_TEXT = resr.getString(R.string.no_tran_txt_vnm);
			DO_INPUT_TRAN_TEXT = resr.getString(R.string.do_input_txt_vnm);
			DO_SHARE_TEXT = resr.getString(R.string.do_share_txt_vnm);
			SAVED_CLIP_BOARD = resr.getString(R.string.saved_txt_vnm);
			
			LANGUAGES=resr.getStringArray(R.array.language_vnm);
			CATEGORY_NAMES=resr.getStringArray(R.array.cate_vnm);
			SEARCH_LANG_CODES=resr.getStringArray(R.array.lang_codes);
			
			CHOICE_SEARCH=resr.getString(R.string.choice_search_vnm);
			KEYBOARD_SEARCH=resr.getString(R.string.keyboard_s_vnm);
			VOICE_SEARCH=resr.getString(R.string.voice_s_vnm);
			
			CATE_MENU_STRINGS=resr.getStringArray(R.array.cate_menu_vnm);
			MAIN_MENU_STRINGS=resr.getStringArray(R.array.sentence_main_menu_vnm);
			SEN_LIST_MENU_STRINGS=resr.getStringArray(R.array.main_menu2_vnm);
			DETAIL_MENU_STRINGS=resr.getStringArray(R.array.main_menu_vnm);
			INTER_RECEN_MENU_STRINGS=resr.getStringArray(R.array.inter_menu_vnm);
			
			WIDGET_TITLE=resr.getString(R.string.widget_title_vnm);
			NOTIFI_ON=resr.getString(R.string.noti_on_vnm);
			NOTIFI_OFF=resr.getString(R.string.noti_off_vnm);
			NETWORK_FAIL=resr.getString(R.string.network_fail_vnm);
			
			TRANS_VALID_7=resr.getString(R.string.trans_valid_7_vnm);
			PURSHADE_FAIL=resr.getString(R.string.purshade_fail_vnm);
			
			break;
			
		// Indonesian branch, suffix _idn, the last language case before default.
		case Sentence.IDN:
			LEFT_TITLE=resr.getString(R.string.title_idn);
			OK_STRING=resr.getString(R.string.ok_idn);
			CANCEL_STRING=resr.getString(R.string.cancel_idn);
			RECENT_STRING=resr.getString(R.string.recently_idn);
			BOOKMARK_STRING=resr.getString(R.string.bookmark_idn);
			PLAY_ALL_INFO=resr.getString(R.string.play_all_info_idn);
			NO_RESULT=resr.getString(R.string.no_search_result_idn);
			INFOMATION=resr.getString(R.string.info_str_idn);
			PLAY_ALL=resr.getString(R.string.play_all_idn);
			TTS_WARNING=resr.getString(R.string.tts_play_warning_idn);
			EMPTY_WARNING=resr.getString(R.string.add_user_word_warning_idn);
			BOOKMARK_ADDED=resr.getString(R.string.insert_bookmark_idn);
			BOOKMARK_DELETED=resr.getString(R.string.delete_bookmark_idn);
			BOOKMARK_FULL_WARNING=resr.getString(R.string.interest_warning_idn);
			TRANSLATE_FAIL=resr.getString(R.string.translate_fail_idn);
			DELETE_STRING=resr.getString(R.string.delete_idn);
			SELECT_DELETE_CONFIRM=resr.getString(R.string.select_del_confirm_idn);
			NO_DELETE_ITEM=resr.getString(R.string.no_delete_item_idn);
			NO_SELECTED_ITEM=resr.getString(R.string.no_selected_item_idn);
			ALL_DEL_CONFIRM=resr.getString(R.string.all_del_confirm_idn);
			SEARCH_LABEL=resr.getString(R.string.searchlabel_idn);
			SEARCH_ALERT=resr.getString(R.string.searchlabel_idn);
			APP_TITLE=resr.getString(R.string.title_idn);
			MARKET_WARINING=resr.getString(R.string.is_free_ver_idn);
			MARKET_WARINING2=resr.getString(R.string.is_free_ver_idn2);
			
			INAPP_ERROR_ERROR = resr.getString(R.string.str_unexpected_inapp_err_idn);
			INAPP_ERROR_NOSUPPORT = resr.getString(R.string.str_unsupported_inapp_err_idn);
			INAPP_SUCCESS = resr.getString(R.string.str_success_inapp_idn);
			INAPP_ALREADY = resr.getString(R.string.str_success_already_idn);
			
			NO_TRAN_TEXT = resr.getString(R.string.no_tran_txt_idn);
			DO_INPUT_TRAN_TEXT = resr.getString(R.string.do_input_txt_idn);
			DO_SHARE_TEXT = resr.getString(R.string.do_share_txt_idn);
			SAVED_CLIP_BOARD = resr.getString(R.string.saved_txt_idn);
			
			LANGUAGES=resr.getStringArray(R.array.language_idn);
			CATEGORY_NAMES=resr.getStringArray(R.array.cate_idn);
			SEARCH_LANG_CODES=resr.getStringArray(R.array.lang_codes);
			
			CHOICE_SEARCH=resr.getString(R.string.choice_search_idn);
			KEYBOARD_SEARCH=resr.getString(R.string.keyboard_s_idn);
			VOICE_SEARCH=resr.getString(R.string.voice_s_idn);
			
			CATE_MENU_STRINGS=resr.getStringArray(R.array.cate_menu_idn);
			MAIN_MENU_STRINGS=resr.getStringArray(R.array.sentence_main_menu_idn);
			SEN_LIST_MENU_STRINGS=resr.getStringArray(R.array.main_menu2_idn);
			DETAIL_MENU_STRINGS=resr.getStringArray(R.array.main_menu_idn);
			INTER_RECEN_MENU_STRINGS=resr.getStringArray(R.array.inter_menu_idn);
			
			WIDGET_TITLE=resr.getString(R.string.widget_title_idn);
			NOTIFI_ON=resr.getString(R.string.noti_on_idn);
			NOTIFI_OFF=resr.getString(R.string.noti_off_idn);
			NETWORK_FAIL=resr.getString(R.string.network_fail_idn);
			
			TRANS_VALID_7=resr.getString(R.string.trans_valid_7_idn);
			PURSHADE_FAIL=resr.getString(R.string.purshade_fail_idn);
			// Falling through here would only reach the empty default, so this break just ends the
			// branch explicitly.
			break;
		// Any other language value assigns nothing here. The fields keep the values from an
		// earlier load, or stay null if none has happened, and only TICKER_TEXT is refreshed.
		default:
			break;

		}
	} 
}

/*
 * Process-wide store of static state shared by activities, the widget provider and receivers. It
 * holds the chosen languages, version info, translation texts, list and event flags, purchase
 * prices and references to activities. Nothing is instantiated: callers write through the setters
 * and read through the getters or public fields. Values last only while the class stays loaded,
 * which is why AlarmReceiver reloads the languages from preferences on each broadcast. Two string
 * helpers trim blanks and cut a segment out of the package name.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.ralnelia.translator.l10.main.vo.Sentence;
import com.ralnelia.updateapi.VersionInfo;

import java.util.ArrayList;

public class DTO
{
	private static VersionInfo curVer;
	private static VersionInfo latestVer;
	private static String VoiceText;
	/**
	 * These are separate from user_lang and other_lang below and have their own setters, so
	 * changing one pair never touches the other.
	 */
	private static int input_user_lang;
	private static int output_other_lang;
	
	private static String transtext;
	
	private static boolean mode_List = true;
	
	/**
	 * The language codes that AlarmReceiver loads from preferences and that AppDrawables and Event
	 * read to choose resources; both are 0 until set.
	 */
	private static int user_lang;
	private static int other_lang;
	
	public static final int LANGUAGE_SELECT = 123;
	
	public static final int INFO_DIALOG = 124;
	
	public static final int TRANS_DIALOG = 125;
	
	public static final boolean DEBUG = false;
	
	public static final String TAG = "TAG";
	
	/**
	 * Static references to activities, held until a setter replaces them.
	 */
	private static Activity activity;
	private static Activity detailActivity;
	private static Activity lastActivity;
	
	private static boolean bookMarkChanged;
	
	private static AppWidgetProvider provider;
	
	/**
	 * An id array and a current index into it, set independently; nothing here checks the index
	 * against the array length.
	 */
	private static int[] idList;
	private static int idListPosition;
	
	/**
	 * Fixed at 1, since only a getter exists.
	 */
	private static int db_version = 1;
	
	public static boolean IsADPlay = true;
	
	public static boolean isIsADPlay()
	{
		return IsADPlay;
	}
	
	public static void setIsADPlay(boolean isADPlay)
	{
		IsADPlay = isADPlay;
	}
	
	public static String InappPrice100;
	public static String InappPrice30Discount;
	
	public static boolean Is7dayEventDelay()
	{
		return Is7dayEventDelay;
	}
	
	public static void setIs7dayEventDelay(boolean is7dayEventDelay)
	{
		Is7dayEventDelay = is7dayEventDelay;
	}
	
	public static String getInappPrice100()
	{
		return InappPrice100;
	}
	
	public static void setInappPrice100(String inappPrice100)
	{
		InappPrice100 = inappPrice100;
	}
	
	public static String getInappPrice30Discount()
	{
		return InappPrice30Discount;
	}
	
	public static void setInappPrice30Discount(String inappPrice30Discount)
	{
		InappPrice30Discount = inappPrice30Discount;
	}
	
	public static boolean Is7dayEventDelay;
	
	public static boolean IsEventPlay = true;
	
	public static boolean isIsEventPlay()
	{
		return IsEventPlay;
	}
	
	public static void setIsEventPlay(boolean isEventPlay)
	{
		IsEventPlay = isEventPlay;
	}
	
	/**
	 * Starts as true; AlarmReceiver.getSentenceData uses it to keep random sentence numbers below
	 * 610 instead of 4002.
	 */
	public static boolean IS_LITE_VERSION = true;
	
	public static boolean isIS_LITE_VERSION()
	{
		return IS_LITE_VERSION;
	}
	
	public static void setIS_LITE_VERSION(boolean iS_LITE_VERSION)
	{
		IS_LITE_VERSION = iS_LITE_VERSION;
	}
	
	public static int get_db_version()
	{
		return db_version;
	}
	
	private static boolean enable_mode_list = true;
	
	public static boolean isEnable_mode_list()
	{
		return enable_mode_list;
	}
	
	public static void setEnable_mode_list(boolean enable_mode_list)
	{
		DTO.enable_mode_list = enable_mode_list;
	}
	
	private static String[] TransTexts;
	
	public static String[] getTransTexts()
	{
		return TransTexts;
	}
	
	public static void setTransTexts(String[] transTexts)
	{
		TransTexts = transTexts;
	}
	
	private static int list_position = 0;
	
	public static VersionInfo getCurVer()
	{
		return curVer;
	}
	
	public static VersionInfo getLatestVer()
	{
		return latestVer;
	}
	
	public static void setCurVer(VersionInfo curVer)
	{
		DTO.curVer = curVer;
	}
	
	public static void setLatestVer(VersionInfo latestVer)
	{
		DTO.latestVer = latestVer;
	}
	
	public static String getVoiceText()
	{
		return VoiceText;
	}
	
	public static void setVoiceText(String voiceText)
	{
		VoiceText = voiceText;
	}
	
	public static int getInput_user_lang()
	{
		return input_user_lang;
	}
	
	public static void setInput_user_lang(int input_user_lang)
	{
		DTO.input_user_lang = input_user_lang;
	}
	
	public static int getOutput_other_lang()
	{
		return output_other_lang;
	}
	
	public static void setOutput_other_lang(int output_other_lang)
	{
		DTO.output_other_lang = output_other_lang;
	}
	
	public static String getTranstext()
	{
		return transtext;
	}
	
	public static void setTranstext(String transtext)
	{
		DTO.transtext = transtext;
	}
	
	public static boolean isMode_List()
	{
		return mode_List;
	}
	
	public static void setMode_List(boolean mode_List)
	{
		DTO.mode_List = mode_List;
	}
	
	public static int getUser_lang()
	{
		return user_lang;
	}
	
	public static void setUser_lang(int user_lang)
	{
		DTO.user_lang = user_lang;
	}
	
	public static int getOther_lang()
	{
		return other_lang;
	}
	
	public static void setOther_lang(int other_lang)
	{
		DTO.other_lang = other_lang;
	}
	
	private static int DetailRequest;
	
	public static int getDetailRequest()
	{
		return DetailRequest;
	}
	
	public static void setDetailRequest(int detailRequest)
	{
		DetailRequest = detailRequest;
	}
	
	public static Activity getActivity()
	{
		return activity;
	}
	
	public static void setActivity(Activity activity)
	{
		DTO.activity = activity;
	}
	
	public static Activity getDetailActivity()
	{
		return detailActivity;
	}
	
	public static void setDetailActivity(Activity detailActivity)
	{
		DTO.detailActivity = detailActivity;
	}
	
	public static Activity getLastActivity()
	{
		return lastActivity;
	}
	
	public static void setLastActivity(Activity lastActivity)
	{
		DTO.lastActivity = lastActivity;
	}
	
	public static boolean isBookMarkChanged()
	{
		return bookMarkChanged;
	}
	
	public static void setBookMarkChanged(boolean bookMarkChanged)
	{
		DTO.bookMarkChanged = bookMarkChanged;
	}
	
	public static AppWidgetProvider getProvider()
	{
		return provider;
	}
	
	public static void setProvider(AppWidgetProvider provider)
	{
		DTO.provider = provider;
	}
	
	public static int[] getIdList()
	{
		return idList;
	}
	
	public static void setIdList(int[] idList)
	{
		DTO.idList = idList;
	}
	
	public static int getIdListPosition()
	{
		return idListPosition;
	}
	
	public static void setIdListPosition(int idListPosition)
	{
		DTO.idListPosition = idListPosition;
	}
	
	private static boolean recentChanged;
	
	public static boolean isRecentChanged()
	{
		return recentChanged;
	}
	
	public static void setRecentChanged(boolean recentChanged)
	{
		DTO.recentChanged = recentChanged;
	}
	
	private static boolean showMetheOtherLang = true;
	
	public static boolean isShowMetheOtherLang()
	{
		return showMetheOtherLang;
	}
	
	public static void setShowMetheOtherLang(boolean showMetheOtherLang)
	{
		DTO.showMetheOtherLang = showMetheOtherLang;
	}
	
	private static ArrayList<Sentence> recen_data;
	
	public static ArrayList<Sentence> getRecen_data()
	{
		return recen_data;
	}
	
	public static void setRecen_data(ArrayList<Sentence> recen_data)
	{
		DTO.recen_data = recen_data;
	}
	
	/**
	 * A public mutable list shared by all callers; DTO itself never adds or removes entries.
	 */
	public static ArrayList<Activity> currentActivitis = new ArrayList<Activity>();
	
	/**
	 * Returns targetText with at most one trailing blank and then at most one leading blank
	 * removed, where a blank is an ASCII space or the full-width ideographic space. For example, "
	 * hi " loses its last space to become "  hi", then one leading space to give " hi". An empty
	 * string comes back unchanged.
	 */
	public static String getEliminateBlank(String targetText)
	{
		char[] chars = targetText.toCharArray();
		int head = 0;
		int tail = 0;
		
		int i = 0;
		for(; i < chars.length; i++)
		{
			if(chars[i] != ' ')
			{
				break;
			}
			else
			{
				++head;
			}
		}
		
		// count trailing blanks not already counted as leading ones
		for(i = chars.length - 1; i >= head; i--)
		{
			if(chars[i] != ' ')
			{
				break;
			}
			else
			{
				++tail;
			}
		}
		
		char[] newChar = new char[chars.length - head - tail];
		int newIndex = 0;
		for(i = head; i < chars.length - tail; i++)
		{
			newChar[newIndex++] = chars[i];
		}
		
		if(targetText != null)
		{
			if(targetText.length() > 0)
				if(targetText.substring(targetText.length() - 1, targetText.length()).equals(" ")
						|| targetText.substring(targetText.length() - 1, targetText.length())
								.equals("　"))
				{
					targetText = targetText.substring(0, targetText.length() - 1);
				}
			// The length is checked again because removing the trailing blank can empty a
			// one-character input such as " ".
			if(targetText.length() > 0)
				if(targetText.substring(0, 1).equals(" ") || targetText.substring(0, 1).equals("　"))
				{
					targetText = targetText.substring(1, targetText.length());
				}
		}
		return targetText;
	}
	
	/**
	 * Returns the text between the character two after the last 'w' and the last dot. For example,
	 * "com.ralnelia.rightnow.eng.main" gives "eng".
	 */
	public static String getRightNowPackageName(Context context)
	{
		
		String packageName = context.getPackageName();
		// Empty names and names without a dot come back unchanged. If there is no 'w', lastIndexOf
		// gives -1, so the cut starts at index 1.
		if(packageName.length() > 0 && packageName.contains("."))
		{
			packageName = packageName.substring(packageName.lastIndexOf("w") + 2,
					packageName.lastIndexOf("."));
		}
		
		return packageName;
	}
	
	public static int getList_position()
	{
		return list_position;
	}
	
	public static void setList_position(int list_position)
	{
		DTO.list_position = list_position;
	}
}

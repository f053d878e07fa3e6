/*
 * Chooses the language-specific drawable ids for the info text, the animation and two banners from
 * DTO's user language, and exposes them as static fields. getInstance refreshes these fields on
 * every call before returning the single instance. It must therefore run after DTO's user language
 * is set, or the fields will not match that language.
 */
package com.ralnelia.translator.l10.main;

import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.vo.Sentence;

public class AppDrawables
{
	public static int ANIMATION_DRAWABLE;
	public static int INFO_TEXT_DRAWABLE;
	public static int BANNER_DRAWABLE;
	public static int M_RECT_BANNER_DRAWABLE;
	/**
	 * Created eagerly, and the private constructor keeps it the only instance.
	 */
	private static AppDrawables APPDRAWABLES = new AppDrawables();
	
	public static AppDrawables getInstance()
	{
		getDrawables();
		return APPDRAWABLES;
	}
	
	private AppDrawables()
	{
	}
	
	/**
	 * Korean, English and Japanese have their own banners, while every other listed language keeps
	 * its own info and animation drawables but uses the English banners. A language code matching
	 * no case leaves all four fields unchanged, and each is 0 before the first match.
	 */
	private static void getDrawables()
	{
		switch(DTO.getUser_lang())
		{
			case Sentence.KOR:
			{
				INFO_TEXT_DRAWABLE = R.drawable.text_info_kor;
				ANIMATION_DRAWABLE = R.drawable.text_ani_kor;
				BANNER_DRAWABLE = R.drawable.ts_banner_kor;
				M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_kor;
				break;
			}
			case Sentence.ENG:
			{
				INFO_TEXT_DRAWABLE = R.drawable.text_info_eng;
				ANIMATION_DRAWABLE = R.drawable.text_ani_eng;
				BANNER_DRAWABLE = R.drawable.ts_banner_eng;
				M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
				break;
			}
			case Sentence.JAP:
			{
				INFO_TEXT_DRAWABLE = R.drawable.text_info_jap;
				ANIMATION_DRAWABLE = R.drawable.text_ani_jap;
				BANNER_DRAWABLE = R.drawable.ts_banner_jap;
				M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_jap;
				break;
			}
			case Sentence.CHI:
			{
				INFO_TEXT_DRAWABLE = R.drawable.text_info_chi;
				ANIMATION_DRAWABLE = R.drawable.text_ani_chi;
				BANNER_DRAWABLE = R.drawable.ts_banner_eng;
				M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
				break;
			}
			case Sentence.FRA:
			{
				INFO_TEXT_DRAWABLE = R.drawable.text_info_fra;
				ANIMATION_DRAWABLE = R.drawable.text_ani_fra;
				BANNER_DRAWABLE = R.drawable.ts_banner_eng;
				M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
				break;
			}
			case Sentence.DEU:
			{
				INFO_TEXT_DRAWABLE = R.drawable.text_info_deu;
				ANIMATION_DRAWABLE = R.drawable.text_ani_deu;
				BANNER_DRAWABLE = R.drawable.ts_banner_eng;
				M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
				break;
			}
			case Sentence.ESP:
			{
				INFO_TEXT_DRAWABLE = R.drawable.text_info_esp;
				ANIMATION_DRAWABLE = R.drawable.text_ani_esp;
				BANNER_DRAWABLE = R.drawable.ts_banner_eng;
				M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
				break;
			}
			case Sentence.THA:
			{
				INFO_TEXT_DRAWABLE = R.drawable.text_info_tha;
				ANIMATION_DRAWABLE = R.drawable.text_ani_tha;
				BANNER_DRAWABLE = R.drawable.ts_banner_eng;
				M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
				break;
			}
			case Sentence.VNM:
			{
				INFO_TEXT_DRAWABLE = R.drawable.text_info_vnm;
				ANIMATION_DRAWABLE = R.drawable.text_ani_vnm;
				BANNER_DRAWABLE = R.drawable.ts_banner_eng;
				M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
				break;
			}
			case Sentence.IDN:
			{
				INFO_TEXT_DRAWABLE = R.drawable.text_info_idn;
				ANIMATION_DRAWABLE = R.drawable.text_ani_idn;
				BANNER_DRAWABLE = R.drawable.ts_banner_eng;
				M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
				break;
			}
		}
	}
	
}

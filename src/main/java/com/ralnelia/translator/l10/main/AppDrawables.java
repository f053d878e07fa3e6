package com.ralnelia.translator.l10.main;

import com.ralnelia.rightnow.eng.main.R;

/**
 * Holds drawable ids picked by the current user language. The fields are static and shared by
 * everyone.
 */
public class AppDrawables
{
	public static int ANIMATION_DRAWABLE;
	public static int INFO_TEXT_DRAWABLE;
	public static int BANNER_DRAWABLE;
	public static int M_RECT_BANNER_DRAWABLE;
	private static AppDrawables APPDRAWABLES = new AppDrawables();
	
	/**
	 * Refreshes the drawables from DTO.getUser_lang() on every call, so a language change takes
	 * effect on the next call.
	 */
	public static AppDrawables getInstance()
	{
		getDrawables();
		return APPDRAWABLES;
	}
	
	private AppDrawables()
	{
	}
	
	private static void getDrawables()
	{
		// Codes 1 to 10 are mapped; any other code leaves the previous values, or 0 before the
		// first match.
		switch(DTO.getUser_lang())
		{
			case 1:
			{
				INFO_TEXT_DRAWABLE = R.drawable.text_info_kor;
				ANIMATION_DRAWABLE = R.drawable.text_ani_kor;
				BANNER_DRAWABLE = R.drawable.ts_banner_kor;
				M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_kor;
				break;
			}
			case 2:
			{
				INFO_TEXT_DRAWABLE = R.drawable.text_info_eng;
				ANIMATION_DRAWABLE = R.drawable.text_ani_eng;
				BANNER_DRAWABLE = R.drawable.ts_banner_eng;
				M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
				break;
			}
			case 3:
			{
				INFO_TEXT_DRAWABLE = R.drawable.text_info_jap;
				ANIMATION_DRAWABLE = R.drawable.text_ani_jap;
				BANNER_DRAWABLE = R.drawable.ts_banner_jap;
				M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_jap;
				break;
			}
			// From code 4 up, only the info and animation images are localized; the banners reuse
			// the English ones.
			case 4:
			{
				INFO_TEXT_DRAWABLE = R.drawable.text_info_chi;
				ANIMATION_DRAWABLE = R.drawable.text_ani_chi;
				BANNER_DRAWABLE = R.drawable.ts_banner_eng;
				M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
				break;
			}
			case 5:
			{
				INFO_TEXT_DRAWABLE = R.drawable.text_info_fra;
				ANIMATION_DRAWABLE = R.drawable.text_ani_fra;
				BANNER_DRAWABLE = R.drawable.ts_banner_eng;
				M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
				break;
			}
			case 6:
			{
				INFO_TEXT_DRAWABLE = R.drawable.text_info_deu;
				ANIMATION_DRAWABLE = R.drawable.text_ani_deu;
				BANNER_DRAWABLE = R.drawable.ts_banner_eng;
				M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
				break;
			}
			case 7:
			{
				INFO_TEXT_DRAWABLE = R.drawable.text_info_esp;
				ANIMATION_DRAWABLE = R.drawable.text_ani_esp;
				BANNER_DRAWABLE = R.drawable.ts_banner_eng;
				M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
				break;
			}
			case 8:
			{
				INFO_TEXT_DRAWABLE = R.drawable.text_info_tha;
				ANIMATION_DRAWABLE = R.drawable.text_ani_tha;
				BANNER_DRAWABLE = R.drawable.ts_banner_eng;
				M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
				break;
			}
			case 9:
			{
				INFO_TEXT_DRAWABLE = R.drawable.text_info_vnm;
				ANIMATION_DRAWABLE = R.drawable.text_ani_vnm;
				BANNER_DRAWABLE = R.drawable.ts_banner_eng;
				M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
				break;
			}
			case 10:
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

/*
 * Activity shown as a borderless panel with a background image and OK/cancel labels chosen from
 * DTO's user language. OK opens InAppBilingService and closes the panel, while cancel just closes
 * it. onCreate must find the views in initWidget before setValues and addActionListeners use them.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.vo.Sentence;

public class Event extends Activity implements View.OnClickListener
{
	private View mView_Bg;
	private Button mBtns_Cancel, mBtns_Buy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The platform requires window features to be requested before setContentView. The
		// transparent ColorDrawable lets whatever lies beneath show around the panel.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.event);
		AppStrings.getInstance(Event.this);
		SentenceDetail.getFont(this);
		
		initWidget();
		
		setValues();
		
		addActionListeners();
	}
	
	private void initWidget()
	{
		mView_Bg = findViewById(R.id.event);
		mBtns_Buy = (Button)findViewById(R.id.evt_ok);
		mBtns_Cancel = (Button)findViewById(R.id.evt_cancel);
	}
	
	private void setValues()
	{
		mView_Bg.setBackgroundResource(getEventBgDrawable());
		mBtns_Buy.setText(getTextOK());
		mBtns_Cancel.setText(getTextCancel());
	}
	
	/**
	 * Korean, English, Chinese, Japanese and Thai each get their own label, and any other
	 * language, including an unset one, falls back to English. getTextOK follows the same rule.
	 */
	private String getTextCancel()
	{
		String result = null;
		
		if(DTO.getUser_lang() == Sentence.KOR)
		{
			result = getString(R.string.event_cancel_kor);
		}
		else if(DTO.getUser_lang() == Sentence.ENG)
		{
			result = getString(R.string.event_cancel_eng);
		}
		else if(DTO.getUser_lang() == Sentence.CHI)
		{
			result = getString(R.string.event_cancel_chi);
		}
		else if(DTO.getUser_lang() == Sentence.JAP)
		{
			result = getString(R.string.event_cancel_jap);
		}
		else if(DTO.getUser_lang() == Sentence.THA)
		{
			result = getString(R.string.event_cancel_tha);
		}
		else
		{
			result = getString(R.string.event_cancel_eng);
		}
		
		return result;
	}
	
	private String getTextOK()
	{
		String result = null;
		
		if(DTO.getUser_lang() == Sentence.KOR)
		{
			result = getString(R.string.event_ok_kor);
		}
		else if(DTO.getUser_lang() == Sentence.ENG)
		{
			result = getString(R.string.event_ok_eng);
		}
		else if(DTO.getUser_lang() == Sentence.CHI)
		{
			result = getString(R.string.event_ok_chi);
		}
		else if(DTO.getUser_lang() == Sentence.JAP)
		{
			result = getString(R.string.event_ok_jap);
		}
		else if(DTO.getUser_lang() == Sentence.THA)
		{
			result = getString(R.string.event_ok_tha);
		}
		else
		{
			result = getString(R.string.event_ok_eng);
		}
		return result;
	}
	
	private void addActionListeners()
	{
		mBtns_Buy.setOnClickListener(this);
		mBtns_Cancel.setOnClickListener(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/**
	 * Layers Theme_Panel over the declared theme, with force set so its attributes win.
	 */
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resId, boolean first)
	{
		super.onApplyThemeResource(theme, resId, first);
		theme.applyStyle(android.R.style.Theme_Panel, true);
	}
	
	/**
	 * Only Korean, Chinese and Japanese have their own image; every other language, including an
	 * unset one, gets the English default.
	 */
	private int getEventBgDrawable()
	{
		int result = R.drawable.event_en_img;
		switch(DTO.getUser_lang())
		{
			case Sentence.KOR:
			{
				result = R.drawable.event_kor_img;
				break;
			}
			case Sentence.CHI:
			{
				result = R.drawable.event_chi_img;
				break;
			}
			case Sentence.JAP:
			{
				result = R.drawable.event_jp_img;
				break;
			}
			default:
			{
				break;
			}
		}
		
		return result;
	}
	
	@Override
	public void onClick(View view)
	{
		// Both buttons call finish, so the panel closes whether or not the billing screen is
		// opened.
		if(view.getId() == R.id.evt_ok)
		{
			Intent inAppIntent = new Intent(Event.this, InAppBilingService.class);
			startActivity(inAppIntent);
			finish();
		}
		else if(view.getId() == R.id.evt_cancel)
		{
			finish();
		}
	}
}

/*
 * For each of the ten user-language numbers, the test blanks every public static field of
 * AppStrings, sets that number in DTO and calls AppStrings.getInstance. It then checks that each
 * field was refilled from that language's own resources. A string passes if it ends with one of
 * the language's string resources, and an array passes if it equals one of its array resources.
 * The fields and DTO's language are saved first and put back in the finally block, so later tests
 * see the earlier state.
 */
package com.ralnelia.translator.l10.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import com.ralnelia.rightnow.eng.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The interface language: AppStrings reloads every text in the user language DTO holds. */
@RunWith(RobolectricTestRunner.class)
public class AppStringsTest {

	/**
	 * Index lang - 1 gives the resource suffix for language number lang, so 1 maps to "kor" and 5
	 * to "fra".
	 */
	static final String[] CODES = { "kor", "eng", "jap", "chi", "fra", "deu", "esp", "tha", "vnm", "idn" };

	@Test
	public void everyFieldReloadsInTheChosenLanguage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Resources res = context.getResources();
		Field[] fields = AppStrings.class.getFields();
		Map<Field, Object> saved = new HashMap<Field, Object>();
		// Static fields are read with a null target; these saved values are what the finally block
		// writes back.
		for (Field f : fields) saved.put(f, f.get(null));
		int savedLang = DTO.getUser_lang();
		try {
			for (int lang = 1; lang <= 10; lang++) {
				String code = CODES[lang - 1];
				// The language's own texts: resources named *_<code> or *_<code>2.
				Set<String> texts = new HashSet<String>();
				for (Field r : R.string.class.getFields()) {
					if (r.getName().endsWith("_" + code) || r.getName().endsWith("_" + code + "2")) texts.add(res.getString(r.getInt(null)));
				}
				// Nulling every field first means a field that getInstance leaves alone fails
				// assertNotNull, instead of passing with the previous language's value.
				for (Field f : fields) f.set(null, null);
				DTO.setUser_lang(lang);

				AppStrings.getInstance(context);

				for (Field f : fields) {
					Object value = f.get(null);
					assertNotNull(f.getName() + " for " + code, value);
					if (f.getName().equals("TICKER_TEXT") || f.getName().equals("SEARCH_LANG_CODES")) continue; // language-neutral
					if (value instanceof String) {
						boolean ownText = false;
						// endsWith, not equals, so a value with extra text before the resource
						// text still counts; one match among the language's texts is enough.
						for (String t : texts) ownText |= ((String) value).endsWith(t);
						assertTrue(f.getName() + " for " + code + ": " + value, ownText);
					} else {
						boolean ownArray = false;
						for (Field r : R.array.class.getFields()) {
							if (r.getName().endsWith("_" + code)) ownArray |= Arrays.equals((String[]) value, res.getStringArray(r.getInt(null)));
						}
						assertTrue(f.getName() + " for " + code, ownArray);
					}
				}
			}
		} finally {
			DTO.setUser_lang(savedLang);
			for (Field f : fields) f.set(null, saved.get(f));
		}
	}
}

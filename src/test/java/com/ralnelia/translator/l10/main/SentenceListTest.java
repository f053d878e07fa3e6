package com.ralnelia.translator.l10.main;

import static com.ralnelia.translator.l10.main.FirstTabUser.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ralnelia.host.Phone;
import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.voice.VoiceFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/** Job 6: a category's sentences (SentenceList). */
@RunWith(RobolectricTestRunner.class)
public class SentenceListTest {
	private final Phone phone = new Phone();

	/** A sentence of the list opens its detail in the first tab; Back returns to the list. */
	@Test
	public void aSentenceOpensItsDetail() {
		reachThemes(phone);
		Activity detail = open(phone, R.id.theme1, "부탁", "주문하기", "기차로");
		assertTrue(detail instanceof SentenceDetail);
		assertTrue(detail.getParent() instanceof TabHost_FirstTab);
		assertEquals("기차로 서울에 가요.", ((TextView) detail.findViewById(R.id.detail_user_text)).getText().toString());
		assertEquals("I'm going to Seoul by train",
				((TextView) detail.findViewById(R.id.detail_other_text)).getText().toString());
		back(phone);
		assertTrue(screen(phone) instanceof SentenceList);
	}

	/**
	 * Play all joins and plays each sentence's clips: the other language only, then the user's
	 * language and the other, for which the missing user-language pack is downloaded first (its
	 * question in the normal font for a Korean user).
	 */
	@Test
	public void playAllPlaysBothModesAfterDownloadingTheUserPack() {
		// The provider is asked once for each clip a player prepares, so this count is the number
		// of clips played. The lambda can only capture effectively final locals, so the count is
		// kept in a holder object.
		final AtomicInteger played = new AtomicInteger();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.incrementAndGet();
			// Each clip lasts 500 ms and has no preparation delay, which keeps a whole play-all
			// run within the waits below.
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});
		reachThemes(phone);
		SentenceList list = (SentenceList) open(phone, R.id.theme1, "대화");

		list.findViewById(R.id.sentencelist_play_all).performClick();
		Phone.idle(100);
		dialog().findViewById(R.id.listenOK).performClick();
		waitFor(() -> dialog() == null, 10000);
		// With the other language only, each of the subcategory's three sentences plays one clip.
		assertEquals(3, played.get());

		File koreanPack = new File(VoiceFile.getVoiceFilePath(list, SettingConfigue.mLangVoiceFiles[1]));
		// The Korean pack must be absent here, so the second run has to download it before it
		// plays anything.
		assertFalse(koreanPack.exists());
		list.findViewById(R.id.sentencelist_play_all).performClick();
		Phone.idle(100);
		dialog().findViewById(R.id.otherandUser).performClick();
		dialog().findViewById(R.id.listenOK).performClick();
		Phone.idle(100);
		assertTrue(dialogTexts(), dialogTexts().contains("[한국어]"));
		assertSame(SentenceDetail.nomalFont, ((TextView) dialog().findViewById(R.id.message)).getTypeface());
		dialog().findViewById(R.id.okBtn).performClick();
		// 9 is the 3 earlier clips plus 2 for each of the 3 sentences: first the user language,
		// then the other.
		waitFor(() -> played.get() == 9 && dialog() == null, 20000);
		assertTrue(koreanPack.exists());
	}

	/** The subcategory's questions with answers (TB_QA) join the voice data, with their texts. */
	@Test
	public void theQuestionsOfASubcategoryJoinTheVoiceData() {
		reachThemes(phone);
		SentenceList list = (SentenceList) open(phone, R.id.theme1, "대화");
		// mVoiceData is static and already holds rows once the list is open, so the check compares
		// sizes before and after.
		int before = SentenceList.mVoiceData.size();
		DatabaseHelper db = new DatabaseHelper(list, DTO.getUser_lang(), DTO.getOther_lang(), false);
		db.openDataBase();
		db.getSentencesQA("A", 3, -1);
		db.close();
		// One question with an answer matches subcategory "A" and 3, and it is appended after the
		// rows already held.
		assertEquals(before + 1, SentenceList.mVoiceData.size());
		assertEquals("Can you speak English? ", SentenceList.mVoiceData.get(before).getOtherText());
	}

	/** A volume key pressed in the play-all dialog moves the music volume one step. */
	@Test
	public void aVolumeKeyInPlayAllMovesOneStep() {
		reachThemes(phone);
		SentenceList list = (SentenceList) open(phone, R.id.theme1, "대화");
		list.findViewById(R.id.sentencelist_play_all).performClick();
		Phone.idle(100);
		// The dialog's own AudioManager (the host keeps one state for each).
		AudioManager audio = (AudioManager) list.getParent().getSystemService(Context.AUDIO_SERVICE);
		// The volume starts at a known level, so a single step up must read exactly 6.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0); // the phone's volume
		dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// Both the down and the up event are sent, and together they must move the volume one
		// step, not two.
		dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/** A download that can't make its temporary folder (FileDownload's status 3) says so. */
	@Test
	public void aDownloadWithoutItsFolderSaysSo() {
		reachThemes(phone);
		SentenceList list = (SentenceList) open(phone, R.id.theme1, "대화");
		// The download listener is called directly with status 3 and zero progress values.
		list.onStatusChange(3, 0, 0);
		Phone.idle(100);
		assertTrue(dialogTexts(), dialogTexts().contains(TSDialogManager.DialogStringManager.NO_SDCARD_MESSAGE));
	}
}

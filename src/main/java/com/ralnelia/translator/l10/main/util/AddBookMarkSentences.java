/*
 * Keeps a newest-first list of up to 100 bookmarked sentences in memory and mirrors it to a
 * serialized file in a private app directory. The constructor loads the file once. Each add or
 * delete changes the list and then rewrites the whole file. Sentences are matched by id only, so
 * re-adding one moves it to the front instead of duplicating it.
 */
package com.ralnelia.translator.l10.main.util;

import android.content.Context;
import android.content.ContextWrapper;

import com.ralnelia.translator.l10.main.exception.BookMarkSizeFullException;
import com.ralnelia.translator.l10.main.vo.Sentence;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class AddBookMarkSentences {
	private final int FIRST_POSITION_IN_DATA = 0;
	private final int DATA_MAX_SIZE = 100;

	private String path;
	private ArrayList<Sentence> interest_data;

	public AddBookMarkSentences(Context contexts) {
		ContextWrapper cw = new ContextWrapper(contexts);
		File dir = cw.getDir("itrstn", Context.MODE_PRIVATE);
		path = dir.getAbsolutePath();

		interest_data = new ArrayList<Sentence>();
		// loadInterest hands back the field itself when the file is new, empty or unreadable, so
		// the list made just above stays as the empty default.
		interest_data = loadInterest();
	}

	public boolean addData(Sentence value, int language) throws BookMarkSizeFullException {

		if (interest_data != null) {
			for (int i = 0; i < interest_data.size(); i++) {
				// A match moves the sentence to index 0 and saves, so re-adding never counts
				// against the cap.
				if (interest_data.get(i).getId() == value.getId()) {
					interest_data.remove(i);
					interest_data.add(FIRST_POSITION_IN_DATA, value);
					saveInterest(interest_data);
					return true;
				}
			}
		} else {
			interest_data = new ArrayList<Sentence>();
		}

		// At 100 entries a new sentence is refused by exception; the oldest entry is not evicted.
		if (interest_data.size() < DATA_MAX_SIZE) {
			// 제일 앞 번호로 입력합니다.
			interest_data.add(FIRST_POSITION_IN_DATA, value);
		} else {
			throw new BookMarkSizeFullException();
		}

		saveInterest(interest_data);
		return true;
	}
	
	public boolean deleteData(Sentence word, int language) {
		for (int i = 0; i < interest_data.size(); i++) {
			if (interest_data.get(i).getId() == word.getId()) {
				interest_data.remove(i);
				saveInterest(interest_data);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Each id is parsed with Integer.parseInt, so a non-numeric id can throw NumberFormatException
	 * and leave earlier removals unsaved.
	 */
	public ArrayList<Sentence> deleteData(ArrayList<String> ids) {		
		for (int i = 0; i < ids.size(); i++) {
			for (int j = 0; j < interest_data.size(); j++) {
				if (interest_data.get(j).getId() == Integer.parseInt(ids.get(i))) {
					interest_data.remove(j);
				}
			}
		}
		
		saveInterest(interest_data);
		
		interest_data = loadInterest();
		
		return interest_data;
	}
	
	public ArrayList<Sentence> loadInterest() {
		try {
			File path_dir = new File(this.path + "/interest.db");
			if (!path_dir.exists()) {
				path_dir.createNewFile();
			} else {
				FileInputStream fis = new FileInputStream(path_dir);
				ObjectInputStream oin = new ObjectInputStream(fis);
				// A file just made by createNewFile is empty, so ObjectInputStream throws
				// EOFException, which is caught and keeps the current list.
				interest_data = (ArrayList<Sentence>) oin.readObject();
				oin.close();
				fis.close();
			}
		} catch (EOFException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
		} catch (IOException e) {
		}
		
		return interest_data;
	}

	/**
	 * The file is overwritten in full with the serialized list; false means an IOException stopped
	 * the write.
	 */
	public boolean saveInterest(ArrayList<Sentence> data) {
		try {
			File path_dir = new File(this.path + "/interest.db");
			if (!path_dir.exists()) {
				path_dir.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(path_dir);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(data);
			oos.close();
			fos.close();
			
			return true;
		} catch (IOException e) {
		}
		
		return false;
	}	
	
	public boolean isExisits(int id) {
		for (int i = 0; i < interest_data.size(); i++) {					
			if (interest_data.get(i).getId() == id) {
				return true;
			} 
		}
		
		return false;
	}
	
	public ArrayList<Sentence> deleteAll() {
		interest_data.removeAll(interest_data);
		saveInterest(interest_data);
		interest_data = loadInterest();
		
		return interest_data;
	}

}

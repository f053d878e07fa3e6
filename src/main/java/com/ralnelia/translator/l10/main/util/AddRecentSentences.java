/*
 * Keeps the 50 most recently used sentences, newest first, and saves them as a serialized list in
 * their own private directory. Re-adding a sentence with the same id moves it to the front, and a
 * new one past the cap pushes out the oldest. The constructor starts empty and reads nothing, so
 * loadRecent must run before the saved entries are seen.
 */
package com.ralnelia.translator.l10.main.util;

import android.content.Context;
import android.content.ContextWrapper;

import com.ralnelia.translator.l10.main.vo.Sentence;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class AddRecentSentences {			
	private final int FIRST_POSITION_IN_DATA = 0;
	/**
	 * Index of the oldest entry in a full list; it has to stay DATA_MAX_SIZE minus one.
	 */
	private final int LAST_POSITION_IN_DATA = 49;
	private final int DATA_MAX_SIZE = 50;
	
	private String path;
	private ArrayList<Sentence> recen_data;
	
	public AddRecentSentences(Context contexts) {
		ContextWrapper cw = new ContextWrapper(contexts);
		File dir = cw.getDir("recentSen", Context.MODE_PRIVATE);
		path = dir.getAbsolutePath();
		recen_data = new ArrayList<Sentence>();
	}
	
	public boolean addData(Sentence word, int language) {

		if (recen_data != null) {
			for (int i = 0; i < recen_data.size(); i++) {
				if (recen_data.get(i).getId() == word.getId()) {
					recen_data.remove(i);
					recen_data.add(FIRST_POSITION_IN_DATA, word);
					saveRecent(recen_data);
					return true;
				}
			}
		} else {
			recen_data = new ArrayList<Sentence>();
		}
		
		// At 50 entries the one at index 49 is dropped before the new one goes to index 0, so the
		// size stays 50.
		if (recen_data.size() < DATA_MAX_SIZE) {
			// 제일 앞 번호로 입력합니다.
			recen_data.add(FIRST_POSITION_IN_DATA, word);
		} else {
			// 마지막 번호를 지우고 제일 앞 번호로 입력합니다.
			recen_data.remove(LAST_POSITION_IN_DATA);
			recen_data.add(FIRST_POSITION_IN_DATA, word);
		}

		saveRecent(recen_data);
		return true;
	}

	public ArrayList<Sentence> loadRecent() {
		try {
			File path_dir = new File(this.path + "/recent.db");
			// A missing file is created empty and the in-memory list is returned as is; read
			// errors are swallowed with the same result.
			if (!path_dir.exists()) {
				path_dir.createNewFile();
			} else {
				FileInputStream fis = new FileInputStream(path_dir);
				DataInputStream dis = new DataInputStream(fis);
				// The DataInputStream only passes bytes through; the format is plain Java
				// serialization, matching saveRecent's stream chain.
				ObjectInputStream oin = new ObjectInputStream(dis);
				recen_data = (ArrayList<Sentence>) oin.readObject();
				oin.close();
				fis.close();
			}
		} catch (ClassNotFoundException e) {
		} catch (IOException e) {
		}
		
		return recen_data;
	}
	
	public boolean saveRecent(ArrayList<Sentence> data) {
		try {
			File path_dir = new File(this.path + "/recent.db");
			if (!path_dir.exists()) {
				path_dir.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(path_dir);
			DataOutputStream dos = new DataOutputStream(fos);
			ObjectOutputStream oos = new ObjectOutputStream(dos);
			oos.writeObject(data);
			oos.close();
			fos.close();
			
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public ArrayList<Sentence> deleteData(ArrayList<String> ids) {		
		for (int i = 0; i < ids.size(); i++) {
			for (int j = 0; j < recen_data.size(); j++) {
				if (recen_data.get(j).getId() == Integer.parseInt(ids.get(i))) {
					recen_data.remove(j);
				}
			}
		}
		
		saveRecent(recen_data);
		
		// The returned list is the one reread from the file after saving.
		recen_data = loadRecent();
		
		return recen_data;
	}
	
	public ArrayList<Sentence> deleteAll() {
		recen_data.removeAll(recen_data);
		saveRecent(recen_data);
		
		recen_data = loadRecent();
		
		return recen_data;
	}	

	public void clearRecent() {
	}
}

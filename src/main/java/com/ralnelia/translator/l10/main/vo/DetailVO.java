package com.ralnelia.translator.l10.main.vo;

import java.util.ArrayList;

/**
 * One sentence as the detail screen shows it: its place in the theme tree and its pieces in
 * the user and the other language, with the voice clip of each piece. DatabaseHelper fills it.
 */
public class DetailVO {

    /**
     * _Id and contentsList have setters only, so this class never hands them out.
     */
    private int _Id;

    private String theme;
    private int category;
    private int subCategory;
    private int contentsList;

    /**
     * The number of answers of a question (0 for a plain sentence), not the TEXTTYPE column.
     */
    private int textType;

    /**
     * The lists are stored as given, not copied. Changing a list elsewhere changes this object.
     */
    private ArrayList<String[]> voiceFiles;
    private ArrayList<String[]> userLangs;
    private ArrayList<String[]> otherLangs;

    public void set_Id(int _Id) {
        this._Id = _Id;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(int subCategory) {
        this.subCategory = subCategory;
    }

    public void setContentsList(int contentsList) {
        this.contentsList = contentsList;
    }

    public int getTextType() {
        return textType;
    }

    /**
     * For example, a question with three answers stores 3.
     */
    public void setTextType(int textType) {
        this.textType = textType;
    }

    public ArrayList<String[]> getVoiceFiles() {
        return voiceFiles;
    }

    public void setVoiceFiles(ArrayList<String[]> voiceFiles) {
        this.voiceFiles = voiceFiles;
    }

    public ArrayList<String[]> getUserLangs() {
        return userLangs;
    }

    public void setUserLangs(ArrayList<String[]> userLangs) {
        this.userLangs = userLangs;
    }

    public ArrayList<String[]> getOtherLangs() {
        return otherLangs;
    }

    public void setOtherLangs(ArrayList<String[]> otherLangs) {
        this.otherLangs = otherLangs;
    }
}

/*
 * Plain record for a word a user added. It holds an id, a sentence id, the user's and the other
 * side's text, an English text field, ten per-language word fields, a button value and an input
 * language. Every field has one getter and one setter with no checks. Nothing is set at
 * construction, so strings start null and ints start 0.
 */
package com.ralnelia.translator.l10.main.vo;

public class UserAddWord {

    private int _id;
    private int sentence_id;
    private String user_word;
    private String other_word;

    /**
     * eng_word is a separate field from EN_WORD; setting one leaves the other unchanged.
     */
    private String eng_word;

    /**
     * No method here maps a language code to one of these ten fields. Each field must be read or
     * written through its own getter and setter.
     */
    private String KO_WORD;
    private String EN_WORD;
    private String JP_WORD;
    private String ZN_WORD;
    private String FR_WORD;
    private String DE_WORD;
    private String ES_WORD;
    private String TH_WORD;
    private String ID_WORD;
    private String VI_WORD;

    /**
     * A bare int, not a ButtonInfo object; this class never interprets it.
     */
    private int BUTTON_INFO;

    /**
     * Stored as given: nothing in this class checks it against the language codes.
     */
    private int USER_INPUT_LANG;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getSentence_id() {
        return sentence_id;
    }

    public void setSentence_id(int sentence_id) {
        this.sentence_id = sentence_id;
    }

    public String getUser_word() {
        return user_word;
    }

    public void setUser_word(String user_word) {
        this.user_word = user_word;
    }

    public String getOther_word() {
        return other_word;
    }

    public void setOther_word(String other_word) {
        this.other_word = other_word;
    }

    public String getEng_word() {
        return eng_word;
    }

    public void setEng_word(String eng_word) {
        this.eng_word = eng_word;
    }

    public String getKO_WORD() {
        return KO_WORD;
    }

    public void setKO_WORD(String KO_WORD) {
        this.KO_WORD = KO_WORD;
    }

    public String getEN_WORD() {
        return EN_WORD;
    }

    public void setEN_WORD(String EN_WORD) {
        this.EN_WORD = EN_WORD;
    }

    public String getJP_WORD() {
        return JP_WORD;
    }

    public void setJP_WORD(String JP_WORD) {
        this.JP_WORD = JP_WORD;
    }

    public String getZN_WORD() {
        return ZN_WORD;
    }

    public void setZN_WORD(String ZN_WORD) {
        this.ZN_WORD = ZN_WORD;
    }

    public String getFR_WORD() {
        return FR_WORD;
    }

    public void setFR_WORD(String FR_WORD) {
        this.FR_WORD = FR_WORD;
    }

    public String getDE_WORD() {
        return DE_WORD;
    }

    public void setDE_WORD(String DE_WORD) {
        this.DE_WORD = DE_WORD;
    }

    public String getES_WORD() {
        return ES_WORD;
    }

    public void setES_WORD(String ES_WORD) {
        this.ES_WORD = ES_WORD;
    }


    public String getTH_WORD() {
        return TH_WORD;
    }

    public void setTH_WORD(String TH_WORD) {
        this.TH_WORD = TH_WORD;
    }

    public String getID_WORD() {
        return ID_WORD;
    }

    public void setID_WORD(String ID_WORD) {
        this.ID_WORD = ID_WORD;
    }

    public String getVI_WORD() {
        return VI_WORD;
    }

    public void setVI_WORD(String VI_WORD) {
        this.VI_WORD = VI_WORD;
    }

    public int getBUTTON_INFO() {
        return BUTTON_INFO;
    }

    public void setBUTTON_INFO(int BUTTON_INFO) {
        this.BUTTON_INFO = BUTTON_INFO;
    }

    public int getUSER_INPUT_LANG() {
        return USER_INPUT_LANG;
    }

    public void setUSER_INPUT_LANG(int USER_INPUT_LANG) {
        this.USER_INPUT_LANG = USER_INPUT_LANG;
    }
}

/*
 * Data holder for one sentence entry: its id, a language code, a category, text, two string
 * arrays, image values, voice file data, and lists of string arrays for the user and other
 * languages. Each constructor fills a different subset of fields and leaves the rest at Java
 * defaults. The language codes run from NONSELECTION (0) to IDN (10). The static mode checks
 * compare DTO's current other-language value against one of these codes.
 */
package com.ralnelia.translator.l10.main.vo;

import com.ralnelia.translator.l10.main.DTO;

import java.io.Serializable;
import java.util.ArrayList;

public class Sentence implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * Holds one of the codes defined below, from 0 to 10. Nothing in this class checks the range.
     */
    private int lang;               // KOR(1), ENG(2), JAP(3)
    private String category;        // 구분
    private String sentence;        //  문장

    //Main Start 에서 사용. [ 선택, 취소로 이루어져 있음.]
    private String[] atOnceList;
    /**
     * Paired with atOnceList: every constructor that takes arrays sets both of them together.
     */
    private String[] atOnceList1;

    private String list;//리스트에서 사용

    /**
     * Only the five-argument constructor or the setters give these values; otherwise they stay 0.
     */
    private int img_sel, img;        //이미지 관련

    //서브테이블 사용할때
    private String[] voiceFile;    //파일 경로와 제목;

    //유저작성 다국어 리스트와 음성 [ 메인 화면의 Listview.]
    private ArrayList<String[]> user_langs;   //결과 예문을 문장, 번역.[ 선행 수정부분의 원문 보유.]
    //제작된 다국어 리스트와 음성.[ 메인 화면의 Listview.]
    private ArrayList<String[]> other_langs;   //결과 예문을 문장, 번역.

    //문법 용도로 사용 
    //Result Add 를 위한 Button Event Flag 변수.
    private boolean qa;

    /**
     * userText, otherText, the two voice lists and otherPin are filled only through setters. No
     * constructor sets them, so they start null.
     */
    private String userText;

    private String otherText;

    private ArrayList<String[]> userVoices;

    private ArrayList<String[]> otherVoices;

    private String otherPin;

    //언어에 대한 상수값.
    public final static int NONSELECTION = 0;   //n/s.e
    public final static int KOR = 1;            //한국어
    public final static int ENG = 2;            //영어
    public final static int JAP = 3;            //일본어
    public final static int CHI = 4;            //중국어

    public final static int FRA = 5;            //프랑스어
    public final static int DEU = 6;            //독어
    public final static int ESP = 7;            //스페인어
    public final static int THA = 8;            //태국어

    public final static int VNM = 9;            //베트남어
    public final static int IDN = 10;           //인도네시아어

    /**
     * Equals the highest code, IDN (10). A loop from 1 to MAXLANGUAGE inclusive therefore covers
     * every code except NONSELECTION.
     */
    public final static int MAXLANGUAGE = 10;


    public boolean isQa() {
        return qa;
    }

    public void setQa(boolean qa) {
        this.qa = qa;
    }

    public String getUserText() {
        return userText;
    }

    public void setUserText(String userText) {
        this.userText = userText;
    }

    public String getOtherText() {
        return otherText;
    }

    public void setOtherText(String otherText) {
        this.otherText = otherText;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Leaves every field at its default: ids, codes and images 0, strings, arrays and lists null,
     * qa false.
     */
    public Sentence() {

    }

    /**
     * Sets only id, language and the list string; both arrays stay null.
     */
    public Sentence(int id, int lang, String list) {
        this.id = id;
        this.lang = lang;
        this.list = list;
    }

    /**
     * Mind the argument order: img comes before img_sel, although img_sel is declared first. The
     * id stays 0.
     */
    public Sentence(int lang, String[] atOnceList, String[] atOnceList1, int img, int img_sel) {
        this.lang = lang;
        this.atOnceList = atOnceList;
        this.atOnceList1 = atOnceList1;

        this.img = img;
        this.img_sel = img_sel;
    }


    //Non 조절은 이 생성자.
    public Sentence(int id, int lang, String[] atOnceList, String[] atOnceList1) {
        this.lang = lang;
        this.id = id;
        this.atOnceList = atOnceList;
        this.atOnceList1 = atOnceList1;
    }


    public String[] getVoiceFile() {
        return voiceFile;
    }

    public void setVoiceFile(String[] voiceFile) {
        this.voiceFile = voiceFile;
    }

    public int getLang() {
        return lang;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * getTilde and setTilde read and write the same category field as getCategory and setCategory,
     * so the two pairs always see each other's changes.
     */
    public String getTilde() {
        return category;
    }

    public void setTilde(String tilde) {
        this.category = tilde;
    }

    /**
     * getWord and setWord are the only accessors for the sentence field.
     */
    public String getWord() {
        return sentence;
    }

    public void setWord(String word) {
        this.sentence = word;
    }

    public String[] getAtOnceList1() {
        return atOnceList1;
    }

    public void setAtOnceList1(String[] atOnceList1) {
        this.atOnceList1 = atOnceList1;
    }

    public String[] getAtOnceList() {
        return atOnceList;
    }

    public void setAtOnceList(String[] atOnceList) {
        this.atOnceList = atOnceList;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public int getImg_sel() {
        return img_sel;
    }

    public void setImg_sel(int img_sel) {
        this.img_sel = img_sel;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    /**
     * These getters return the stored lists themselves, so changes a caller makes to a returned
     * list show up in this object.
     */
    public ArrayList<String[]> getUser_langs() {
        return this.user_langs;
    }

    public void setUser_langs(ArrayList<String[]> user_langs) {
        this.user_langs = user_langs;
    }

    public ArrayList<String[]> getOther_langs() {
        return this.other_langs;
    }

    public void setOther_langs(ArrayList<String[]> other_langs) {
        this.other_langs = other_langs;
    }

    public ArrayList<String[]> getUserVoices() {
        return this.userVoices;
    }

    public void setUserVoices(ArrayList<String[]> userVoices) {
        this.userVoices = userVoices;
    }

    public ArrayList<String[]> getOtherVoices() {
        return this.otherVoices;
    }

    public void setOtherVoices(ArrayList<String[]> otherVoices) {
        this.otherVoices = otherVoices;
    }

    public String getOtherPin() {
        return this.otherPin;
    }

    public void setOtherPin(String otherPin) {
        this.otherPin = otherPin;
    }

    // DTO 의 상대 언어 값으로 모드 판별.
    public static boolean isKoreanMode() {
        return DTO.getOther_lang() == Sentence.KOR;
    }

    public static boolean isJapaneseMode() {
        return DTO.getOther_lang() == Sentence.JAP;
    }

    public static boolean isChineseMode() {
        return DTO.getOther_lang() == Sentence.CHI;
    }

    public static boolean isEnglishMode() {
        return DTO.getOther_lang() == Sentence.ENG;
    }

    public static boolean isGermanyMode() {
        return DTO.getOther_lang() == Sentence.DEU;
    }

    public static boolean isSpanishMode() {
        return DTO.getOther_lang() == Sentence.ESP;
    }

    public static boolean isFrenchMode() {
        return DTO.getOther_lang() == Sentence.FRA;
    }

    public static boolean isThaiMode() {
        return DTO.getOther_lang() == Sentence.THA;
    }

    public static boolean isVietnamMode() {
        return DTO.getOther_lang() == Sentence.VNM;
    }

    public static boolean isIndonesiaMode() {
        return DTO.getOther_lang() == Sentence.IDN;
    }
}

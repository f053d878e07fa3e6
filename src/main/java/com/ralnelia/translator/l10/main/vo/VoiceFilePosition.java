/*
 * Holds a pair of ints that links a button's order in an array to a position in a voice list. Both
 * are set in the constructor and can be changed through the setters.
 */
package com.ralnelia.translator.l10.main.vo;

public class VoiceFilePosition {

    private int ButtonPosition;    //배열 버튼 순서
    /**
     * This field has the same name as the class, which Java allows. Inside the class,
     * this.VoiceFilePosition always refers to the field.
     */
    private int VoiceFilePosition;  //VoiceList에서의 음성 파일 순서.

    public VoiceFilePosition(int buttonPosition, int voiceFilePosition)
    {
        this.ButtonPosition = buttonPosition;
        this.VoiceFilePosition = voiceFilePosition;

    }

    public int getButtonPosition()
    {
        return ButtonPosition;
    }

    public void setButtonPosition(int buttonPosition)
    {
        this.ButtonPosition = buttonPosition;
    }

    public int getVoiceFilePosition()
    {
        return VoiceFilePosition;
    }

    public void setVoiceFilePosition(int voiceFilePosition)
    {
        this.VoiceFilePosition = voiceFilePosition;
    }
}

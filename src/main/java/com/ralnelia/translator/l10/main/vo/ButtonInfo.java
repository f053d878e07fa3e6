/*
 * Holds a pair of ints that links a button's order to a position in a list. Both are set in the
 * constructor and can be changed later through the setters.
 */
package com.ralnelia.translator.l10.main.vo;

public class ButtonInfo {

    private int ButtonPosition;     //버튼 순서.
    private int ListPosition;       //음성 파일 TableList 순서와 매핑.

    /**
     * Takes the button order first, then the list position.
     */
    public ButtonInfo(int buttonPosition, int listPosition)
    {
        this.ButtonPosition = buttonPosition;
        this.ListPosition = listPosition;
    }

    public int getButtonPosition() {
        return ButtonPosition;
    }

    public void setButtonPosition(int buttonPosition) {
        ButtonPosition = buttonPosition;
    }

    public int getListPosition() {
        return ListPosition;
    }

    public void setListPosition(int listPosition) {
        ListPosition = listPosition;
    }
}

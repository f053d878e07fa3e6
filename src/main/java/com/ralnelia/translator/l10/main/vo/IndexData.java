/*
 * Serializable record that ties an id to four word-choice indexes, each starting at 1 until a
 * setter changes it. The fixed serialVersionUID keeps serialized forms matched to this class as
 * long as its fields stay compatible.
 */
package com.ralnelia.translator.l10.main.vo;

import java.io.Serializable;

public class IndexData implements Serializable {

    private static final long serialVersionUID = 5379138976824422077L;

    private int _Id;            //카테고리 index 와 연동.

    /**
     * A new instance starts all four indexes at 1, not 0. The setters accept any int without a
     * bounds check, so keeping a value in range is up to the caller.
     */
    private int changeWord1_index = 1;
    private int changeWord2_index = 1;
    private int changeWord3_index = 1;
    private int changeWord4_index = 1;


    public int get_Id() {
        return _Id;
    }
    public void set_Id(int _Id) {
        this._Id = _Id;
    }

    public int getChangeWord1_index() {
        return changeWord1_index;
    }

    public void setChangeWord1_index(int changeWord1_index) {
        this.changeWord1_index = changeWord1_index;
    }

    public int getChangeWord2_index() {
        return changeWord2_index;
    }

    public void setChangeWord2_index(int changeWord2_index) {
        this.changeWord2_index = changeWord2_index;
    }

    public int getChangeWord3_index() {
        return changeWord3_index;
    }

    public void setChangeWord3_index(int changeWord3_index) {
        this.changeWord3_index = changeWord3_index;
    }

    public int getChangeWord4_index() {
        return changeWord4_index;
    }

    public void setChangeWord4_index(int changeWord4_index) {
        this.changeWord4_index = changeWord4_index;
    }
}

/*
 * Checked exception for a voice lookup that fails, keeping the voice ID in both int and string
 * form. Each constructor fills one form from the other through VoiceFile's converters.
 */
package com.ralnelia.translator.l10.main.voice;

public class VoiceNotFoundException extends Exception {

    private static final long serialVersionUID = 4171459561332003058L;

    int         nIntVoiceID ;
    String      mStrVoiceID ;

    public VoiceNotFoundException(String strMsg, String strVoiceID)
    {
        super(strMsg);
        mStrVoiceID = strVoiceID ;
        // A string of the wrong length gives an int ID of -1.
        nIntVoiceID = VoiceFile.stringID2intID(strVoiceID) ;
    }

    public VoiceNotFoundException(String strMsg, int nVoiceID)
    {
        super(strMsg) ;
        nIntVoiceID = nVoiceID ;
        // An int ID of -1 leaves the string form null.
        mStrVoiceID = VoiceFile.intID2StringID(nVoiceID) ;
    }

    public int getIntID () { return nIntVoiceID ; }
    public String getStringID() { return mStrVoiceID ; }
}

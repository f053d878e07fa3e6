/*
 * StringToTypeChagne copies the input one character at a time. For each mark IS_TONEMARK accepts,
 * getCompleteChar searches FontData for the letter-and-mark pair, and the composed letter
 * overwrites the base just copied. FontData holds 24 base letters with one row for each of the
 * five marks, 120 rows in all; pairs outside it are left as written.
 */
package com.ralnelia.translator.l10.main.util;

// Composes Vietnamese letters from a base letter followed by a combining tone mark
public class VNMStrTypeChange {

	public VNMStrTypeChange() {
	}


	// {composed char, base char, combining tone mark}
	static char [][] FontData =
	{{'\u00c0','A','\u0300'},
	 {'\u00c1','A','\u0301'},
	 {'\u00c3','A','\u0303'},
	 {'\u1ea2','A','\u0309'},
	 {'\u1ea0','A','\u0323'},
	 
	 {'\u00c8','E','\u0300'},
	 {'\u00c9','E','\u0301'},
	 {'\u1ebc','E','\u0303'},
	 {'\u1eba','E','\u0309'},
	 {'\u1eb8','E','\u0323'},
	 
	 {'\u00cc','I','\u0300'},
	 {'\u00cd','I','\u0301'},
	 {'\u0128','I','\u0303'},
	 {'\u1ec8','I','\u0309'},
	 {'\u1eca','I','\u0323'},
	 
	 {'\u00d2','O','\u0300'},
	 {'\u00d3','O','\u0301'},
	 {'\u00d5','O','\u0303'},
	 {'\u1ece','O','\u0309'},
	 {'\u1ecc','O','\u0323'},
	 
	 {'\u00d9','U','\u0300'},
	 {'\u00da','U','\u0301'},
	 {'\u0168','U','\u0303'},
	 {'\u1ee6','U','\u0309'},
	 {'\u1ee4','U','\u0323'},
	 
	 {'\u1ef2','Y','\u0300'},
	 {'\u00dd','Y','\u0301'},
	 {'\u1ef8','Y','\u0303'},
	 {'\u1ef6','Y','\u0309'},
	 {'\u1ef4','Y','\u0323'},
	 
	 {'\u00e0','a','\u0300'},
	 {'\u00e1','a','\u0301'},
	 {'\u00e3','a','\u0303'},
	 {'\u1ea3','a','\u0309'},
	 {'\u1ea1','a','\u0323'},
	 
	 {'\u00e8','e','\u0300'},
	 {'\u00e9','e','\u0301'},
	 {'\u1ebd','e','\u0303'},
	 {'\u1ebb','e','\u0309'},
	 {'\u1eb9','e','\u0323'},
	 
	 {'\u00ec','i','\u0300'},
	 {'\u00ed','i','\u0301'},
	 {'\u0129','i','\u0303'},
	 {'\u1ec9','i','\u0309'},
	 {'\u1ecb','i','\u0323'},
	 
	 {'\u00f2','o','\u0300'},
	 {'\u00f3','o','\u0301'},
	 {'\u00f5','o','\u0303'},
	 {'\u1ecf','o','\u0309'},
	 {'\u1ecd','o','\u0323'},
	 
	 {'\u00f9','u','\u0300'},
	 {'\u00fa','u','\u0301'},
	 {'\u0169','u','\u0303'},
	 {'\u1ee7','u','\u0309'},
	 {'\u1ee5','u','\u0323'},
	 
	 {'\u1ef3','y','\u0300'},
	 {'\u00fd','y','\u0301'},
	 {'\u1ef9','y','\u0303'},
	 {'\u1ef7','y','\u0309'},
	 {'\u1ef5','y','\u0323'},
	 
	 {'\u1ea6','\u00c2','\u0300'},
	 {'\u1ea4','\u00c2','\u0301'},
	 {'\u1eaa','\u00c2','\u0303'},
	 {'\u1ea8','\u00c2','\u0309'},
	 {'\u1eac','\u00c2','\u0323'},
	 
	 {'\u1ec0','\u00ca','\u0300'},
	 {'\u1ebe','\u00ca','\u0301'},
	 {'\u1ec4','\u00ca','\u0303'},
	 {'\u1ec2','\u00ca','\u0309'},
	 {'\u1ec6','\u00ca','\u0323'},
	 
	 {'\u1ed2','\u00d4','\u0300'},
	 {'\u1ed0','\u00d4','\u0301'},
	 {'\u1ed6','\u00d4','\u0303'},
	 {'\u1ed4','\u00d4','\u0309'},
	 {'\u1ed8','\u00d4','\u0323'},
	 
	 {'\u1ea7','\u00e2','\u0300'},
	 {'\u1ea5','\u00e2','\u0301'},
	 {'\u1eab','\u00e2','\u0303'},
	 {'\u1ea9','\u00e2','\u0309'},
	 {'\u1ead','\u00e2','\u0323'},
	 
	 {'\u1ec1','\u00ea','\u0300'},
	 {'\u1ebf','\u00ea','\u0301'},
	 {'\u1ec5','\u00ea','\u0303'},
	 {'\u1ec3','\u00ea','\u0309'},
	 {'\u1ec7','\u00ea','\u0323'},
	 
	 {'\u1ed3','\u00f4','\u0300'},
	 {'\u1ed1','\u00f4','\u0301'},
	 {'\u1ed7','\u00f4','\u0303'},
	 {'\u1ed5','\u00f4','\u0309'},
	 {'\u1ed9','\u00f4','\u0323'},
	 
	 {'\u1eb0','\u0102','\u0300'},
	 {'\u1eae','\u0102','\u0301'},
	 {'\u1eb4','\u0102','\u0303'},
	 {'\u1eb2','\u0102','\u0309'},
	 {'\u1eb6','\u0102','\u0323'},
	 
	 {'\u1eb1','\u0103','\u0300'},
	 {'\u1eaf','\u0103','\u0301'},
	 {'\u1eb5','\u0103','\u0303'},
	 {'\u1eb3','\u0103','\u0309'},
	 {'\u1eb7','\u0103','\u0323'},
	 
	 {'\u1edc','\u01a0','\u0300'},
	 {'\u1eda','\u01a0','\u0301'},
	 {'\u1ee0','\u01a0','\u0303'},
	 {'\u1ede','\u01a0','\u0309'},
	 {'\u1ee2','\u01a0','\u0323'},
	 
	 {'\u1edd','\u01a1','\u0300'},
	 {'\u1edb','\u01a1','\u0301'},
	 {'\u1ee1','\u01a1','\u0303'},
	 {'\u1edf','\u01a1','\u0309'},
	 {'\u1ee3','\u01a1','\u0323'},
	 
	 {'\u1eea','\u01af','\u0300'},
	 {'\u1ee8','\u01af','\u0301'},
	 {'\u1eee','\u01af','\u0303'},
	 {'\u1eec','\u01af','\u0309'},
	 {'\u1ef0','\u01af','\u0323'},
	 
	 {'\u1eeb','\u01b0','\u0300'},
	 {'\u1ee9','\u01b0','\u0301'},
	 {'\u1eef','\u01b0','\u0303'},
	 {'\u1eed','\u01b0','\u0309'},
	 {'\u1ef1','\u01b0','\u0323'}
	};
	
	public static char getCompleteChar(char prev, char toneMark)
	{
		// A linear scan over all 120 rows; base and mark must both match exactly, so case matters.
		for(int i=0; i<FontData.length; i++)
		{
			if(FontData[i][1] == prev && FontData[i][2] == toneMark)
				return FontData[i][0];
		}
		
		// Char 0 means no composed form exists; StringToTypeChagne checks for it.
		return (char)0;
	}
	
	/**
	 * Builds the string up character by character; each tone mark replaces the character just
	 * before it with the composed form, when the table holds that pair.
	 */
	public static String StringToTypeChagne(String in)
	{
		String newStr = "";
		char prev;
		
		// Each pass either appends one character or swaps the last one, so the last character of
		// newStr is always the one made from in.charAt(i-1).
		for(int i=0; i<in.length(); i++)
		{
			// A mark is matched against the character before it in the input, not in newStr. So
			// for two marks in a row, the second looks up the first mark as its base, finds no row
			// and is kept as written.
			if(IS_TONEMARK(in.charAt(i)))
			{
				// A mark at position 0 has no letter before it to read, so the method returns this
				// fixed message in place of any converted text.
				if(i==0 && IS_TONEMARK(in.charAt(i)))
					return "VNM Tonemark Error";
				
				// make new character
				prev = in.charAt(i-1);
				// If the pair is not in the table the result is char 0, and the mark is kept as it
				// is. For example, "a" followed by U+0301 becomes U+00E1, but "b" followed by
				// U+0301 stays "b" and U+0301.
				char newChar = getCompleteChar(prev, in.charAt(i));
				if (newChar == 0) {
					newStr += in.charAt(i);
					continue;
				}
				
				// delete prev char and insert new char
				newStr = newStr.substring(0, newStr.length()-1);
				newStr += newChar;
			}
			else
			{
				newStr += in.charAt(i);
			}
		}
		
		return newStr;
	}
	
	public static boolean IS_TONEMARK(char c)
	{
		// Exactly the five marks found in FontData's third column; any other combining character
		// is copied like a letter.
		if(c=='\u0300' || c=='\u0301' || c=='\u0303' || c=='\u0309' || c=='\u0323')
			return true;
		else
			return false;
		
	}

}

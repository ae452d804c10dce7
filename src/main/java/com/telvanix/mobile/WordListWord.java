/*
 * Immutable record of one entry in a word list, holding the list id, the entry id, the word and
 * its "as in" hint.
 */
package com.telvanix.mobile;

public class WordListWord {
	private int WordListID;
	private int WLWordID;
	private String Word;
	private String AsIn;
	
	public WordListWord(){}
	
	public WordListWord(int wordListID,int wlWordID,String word,String asIn){
		WordListID = wordListID;
		WLWordID = wlWordID;
		Word = word;
		AsIn = asIn;
	}
	
	public int getWordListID(){return WordListID;}
	public int getWLWordID(){return WLWordID;};
	public String getWord(){return Word;};
	public String getAsIn(){return AsIn;};
}

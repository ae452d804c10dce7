/*
 * Holds a word, its id and the as-in text that WordAdapter shows in parentheses when it is not
 * empty.
 */
package com.telvanix.mobile;

public class Word {
	private String Word;
	private int WordId;
	private String AsIn;
	
	public Word(String newWord, int newWordId, String newAsIn) {
		Word = newWord;
		WordId = newWordId;
		AsIn = newAsIn;
	}
	
	public Word() { }

	public String getWord() {
		return this.Word;
	}

	public int getWordId() {
		return this.WordId;
	}
	
	public String getAsIn() {
		return this.AsIn;
	}
}

/*
 * Holds a synonym's word, its word id and a variation id, which getVariation returns.
 */
package com.telvanix.mobile;

public class Synonym {
	private String Word;
	private int WordId;
	private int VariationId;

	public Synonym() {

	}

	public Synonym(String word, int wordId, int variationId) {
		Word = word;
		WordId = wordId;
		VariationId = variationId;
	}

	public String getWord() {
		return this.Word;
	}

	public int getWordId() {
		return this.WordId;
	}

	public int getVariation() {
		return this.VariationId;
	}
}

/*
 * Holds one sign's text fields, variation and synonym lists, and video fields, and turns its
 * SignId into video URLs. SignId is either a single numeric id or a comma-separated list of them.
 * getUrl builds one URL from a single id, while getUrlsInPlaylist builds one URL per id from a
 * list.
 */
package com.telvanix.mobile;

import java.util.ArrayList;

public class Sign {
	private String Word;
	private int WordId;
	private String AsIn;
	private int Mature;
	private String Example;
	private String Description;
	private String MemoryAid;
	private String SignType;
	private int WhichVariation;
	private ArrayList<Variation> Variations;
	private ArrayList<Synonym> Synonyms;
	private String SignId;
	private String VideoDisplay;
	private String VideoAsIn;

	public Sign() {

	}

	/**
	 * The parameter order puts description before example, unlike the field order, so callers must
	 * pass them in this order.
	 */
	public Sign(String word, int wordId, String asIn, int mature,
			String description, String example, String memoryAid,
			String signType, int whichVariation,
			ArrayList<Variation> variations, ArrayList<Synonym> synonyms,
			String signId, String videoDisplay, String videoAsIn) {
		Word = word;
		WordId = wordId;
		AsIn = asIn;
		Mature = mature;
		Example = example;
		Description = description;
		MemoryAid = memoryAid;
		SignType = signType;
		WhichVariation = whichVariation;
		Variations = variations;
		Synonyms = synonyms;
		SignId = signId;
		VideoDisplay = videoDisplay;
		VideoAsIn = videoAsIn;
	}

	public String getDescription() {
		return this.Description;
	}

	public String getWord() {
		return this.Word;
	}

	public int getWordId() {
		return this.WordId;
	}

	public String getAsIn() {
		return this.AsIn;
	}

	public int getMature() {
		return this.Mature;
	}

	public String getExample() {
		return this.Example;
	}

	public String getMemoryAid() {
		return this.MemoryAid;
	}

	public String getSignType() {
		return this.SignType;
	}

	public int getWhichVariation() {
		return this.WhichVariation;
	}

	public ArrayList<Variation> getVariations() {
		return this.Variations;
	}

	public ArrayList<Synonym> getSynonym() {
		return this.Synonyms;
	}

	public String getSignId() {
		return this.SignId;
	}

	/**
	 * Returns null when SignId has no comma, so a single id gives null rather than a one-element
	 * array; a list such as "12, 345" splits on the comma and any following whitespace into "12"
	 * and "345".
	 */
	public String[] getAllSignIds() {
		String[] tmpRtn = null;
		if (this.SignId.contains(",")) {
			tmpRtn = this.SignId.split(",\\s*");
		}
		return tmpRtn;
	}

	public String getVideoDisplay() {
		return this.VideoDisplay;
	}

	public String getVideoAsIn() {
		return this.VideoAsIn;
	}

	/**
	 * Appends to the list object handed to the constructor, so the caller holding that list sees
	 * the change.
	 */
	public void AddSynonym(Synonym synToAdd) {
		this.Synonyms.add(synToAdd);
	}

	public void AddVariation(Variation varToAdd) {
		this.Variations.add(varToAdd);
	}

	/**
	 * Returns an empty string when SignId is null or WordId is below 1; otherwise the path uses
	 * SignId divided by 1000 as a folder, so id 12345 maps to folder 12 and file 12345.mp4.
	 */
	public String getUrl() {
		String tmpRtn = "";
		String tmpSignId = this.getSignId();
		if (tmpSignId != null) {
			int signId = Integer.parseInt(this.getSignId());
			if (this.getWordId() >= 1) { // Only get the URL if the WordID is
											// greater than or equal to 1
				tmpRtn = "http://www.telvanix.com/signs/mp4/"
						+ (int) Math.floor(signId / 1000) + "/" + signId
						+ ".mp4";
			}
		}
		return tmpRtn;
	}

	/**
	 * Yields an empty list for a null, empty or single-id SignId, because getAllSignIds returns
	 * null without a comma; each listed id uses the same folder-per-thousand path as getUrl.
	 */
	public ArrayList<String> getUrlsInPlaylist() {
		ArrayList<String> tmpRtn = new ArrayList<String>();
		if (this.SignId != null && this.SignId.length() > 0) {
			String[] allSigns = this.getAllSignIds();
			if (allSigns != null) {

				for (String sidString : allSigns) {
					int signId = Integer.parseInt(sidString);
					tmpRtn.add("http://www.telvanix.com/signs/mp4/"
							+ (int) Math.floor(signId / 1000) + "/" + signId
							+ ".mp4");
				}
			}
		}
		return tmpRtn;
	}
}

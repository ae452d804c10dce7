/*
 * Immutable pair of a display title and a type key, listed by WordListTypes.
 */
package com.telvanix.mobile;

public class WordListType {
	private String Title;
	private String Type;
	
	public WordListType(){}
	
	public WordListType(String title,String type){
		Title = title;
		Type = type;
	}
	
	public String getTitle(){ return Title; }
	public String getType(){return Type;}
}

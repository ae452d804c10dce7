/*
 * Holds one word list's details: id, title, description, author id and nickname, sort order,
 * access, and two int flags. Values are set only through the nine-argument constructor and read
 * through getters. The empty constructor leaves strings null and ints zero.
 */
package com.telvanix.mobile;

public class WordList {
			
	private int WordListId;
	private String Title;
	private String Description;
	private int AuthorId;
	private String AuthorNickname;
	private String SortOrder;
	private String Access;
	/**
	 * The friend and bookmark flags are stored as the ints passed in, with no conversion to
	 * booleans.
	 */
	private int IsFriend;
	private int IsBookmark;
	
	public WordList()
	{

	}
	
	public WordList(int wid, String t, String d, int aid, String an, String so, String a, int isf, int isb)
	{
		WordListId = wid;
		Title = t;
		Description = d;
		AuthorId = aid;
		AuthorNickname = an;
		SortOrder = so;
		Access = a;
		IsFriend = isf;
		IsBookmark = isb;		
	}
	
	public int getWordListId() {
		return WordListId;
	}
	
	public String getTitle() {
		return Title;
	}
	
	public String getDescription() {
		return Description;
	}
	
	public int getAuthorId() {
		return AuthorId;
	}
	
	public String getAuthorNickName()
	{
		return AuthorNickname;
	}
	
	public String getSortOrder()
	{
		return SortOrder;
	}
			
	public String getAccess() {
		return Access;
	}
	
	public int getIsFriend() {
		return IsFriend;
	}
	
	public int getIsBookmark() {
		return IsBookmark;
	}
}

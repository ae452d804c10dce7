/*
 * Static client for a remote HTTP service that searches signs, loads sign details and manages word
 * lists. Each method appends a query string to BaseServiceUrl, opens a URLConnection and reads the
 * body line by line, parsing each line as a JSON object whose "d" object holds a "results" array.
 * Those entries are mapped into Word, WordList, Sign, Variation, Synonym and WordListWord objects.
 * Most write operations send a GET and ignore the body, while ReorderList posts a form body. On
 * any exception a method logs it and returns a null, empty, default or partial result; all but
 * Login and AddWordToList also call TelvaNixHelper.hideProgressIndicator.
 */
package com.telvanix.mobile;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TelvaNixService {

	/**
	 * Shared by every request: each URL is this value followed directly by an endpoint such as
	 * "signs?" or "wlists?", so it must end with a slash. It is public and mutable, so assigning
	 * it redirects every later call.
	 */
	public static String BaseServiceUrl = "http://www.telvanix.com/mapp/";
	
	/**
	 * Only the search text goes through formatSpacesForWeb; id is inserted as given. Returns null
	 * on any failure, so callers must tell null (error) apart from an empty list (no matches).
	 */
	public static ArrayList<Word> SearchSigns(String searchValue, String id){
		ArrayList<Word> tmpRtn = new ArrayList<Word>();
		String requestURL = String.format("%ssigns?search=%s&id=%s", TelvaNixService.BaseServiceUrl,TelvaNixHelper.formatSpacesForWeb(searchValue),id);
		Log.i("TelvaNix","Search Signs-Start search=" + searchValue);
		try{
		    URL webRequest = new URL(requestURL);
		    URLConnection tc = webRequest.openConnection();
		    BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream()));
		    String line;
		    Log.i("TelvaNix","Search Signs-Before Loop");
		    // Each line is parsed as a complete JSON document, and results from several lines
		    // accumulate into one list. A document spread over more than one line fails to parse
		    // and ends in the catch.
		    while ((line = in.readLine()) != null) {
		    	Log.i("TelvaNix","Search Signs-Have Data");
		    	JSONObject searchResultsObj = new JSONObject(line);
		    	JSONArray searchResults = searchResultsObj.getJSONObject("d").getJSONArray("results");
		    	for(int i = 0; i<searchResults.length(); i++){
		    		Log.i("TelvaNix","Search Signs-In loop");
		    		JSONObject result = searchResults.getJSONObject(i);
		    		String word = result.getString("Word");
		    		int wordId = result.getInt("WordID");
		    		String asIn = result.getString("AsIn");
		    		Word ssword = new Word(word,wordId,asIn);
		    		tmpRtn.add(ssword);
		    	}
		    }
		    in.close();
		}
		catch(Exception e){
			Log.e("TelvaNix","Error - Getting Words From Search - By Id "+e.getMessage());
			TelvaNixHelper.hideProgressIndicator();
			// Any items already added are discarded here, unlike SearchSharedLists, which keeps
			// them.
			return null;
		}
		Log.i("TelvaNix","Search Signs-Returning " + Integer.toString(tmpRtn.size()));
		return tmpRtn;
	}
	
	/**
	 * The URL comes from getRequestURLforWordListSearch. On failure the list built so far is
	 * returned rather than null, so an error looks like an empty or shortened result.
	 */
	public static ArrayList<WordList> SearchSharedLists(String type, String value, String searchBy, String id){
		ArrayList<WordList> tmpRtn = new ArrayList<WordList>();
		String requestURL = getRequestURLforWordListSearch(type, value, searchBy, id);
		
		try{
		    URL webRequest = new URL(requestURL);
		    URLConnection tc = webRequest.openConnection();
		    BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream()));
		    String line;
		    while ((line = in.readLine()) != null) {
		    	JSONObject searchResultsObj = new JSONObject(line);
		    	JSONArray searchResults = searchResultsObj.getJSONObject("d").getJSONArray("results");
		    	for(int i = 0; i<searchResults.length(); i++){
		    		JSONObject result = searchResults.getJSONObject(i);
		    		int wordListId = result.getInt("WordListID");
		    		String title = result.getString("Title");
		    		String description = result.getString("Description");
		    		int authorId = result.getInt("AuthorID");
		    		String authorNickname = result.getString("AuthorNickname");
		    		String sortorder = result.getString("SortOrder");
		    		String access = result.getString("Access");
		    		// IsFriend and IsBookmark are read as integers and passed to WordList
		    		// unchanged.
		    		int isFriend = result.getInt("IsFriend");
		    		int isBookmark = result.getInt("IsBookmark");
		    		WordList sswordlist = new WordList(wordListId,title,description,authorId,authorNickname,sortorder,access,isFriend,isBookmark);
		    		tmpRtn.add(sswordlist);
		    	}
		    }
		    in.close();
		}
		catch(Exception e){
			Log.e("TelvaNix","Error - Getting Word Lists From Search - By Id "+e.getMessage());
			TelvaNixHelper.hideProgressIndicator();
		}
		return tmpRtn;
	}
	
	/**
	 * Makes two requests: the first gets the word and id of the day's sign, the second is
	 * GetWordInfo with variation 1. userId is used only by the second request.
	 */
	public static Sign GetSignOfTheDay(String userId){
		String requestURL = BaseServiceUrl + "signs?sotd=1";
		Sign tmpRtn = null;
	    try{
		    URL webRequest = new URL(requestURL);
		    URLConnection tc = webRequest.openConnection();
		    BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream()));
		    String word = "";
		    String wordId = "";
		    String line = in.readLine();
		    if (line != null) {
		    	JSONObject searchResultsObj = new JSONObject(line);
		    	JSONArray searchResults = searchResultsObj.getJSONObject("d").getJSONArray("results");
		    	// If the results array does not hold exactly one entry, word and wordId stay empty
		    	// and GetWordInfo is still called with them.
		    	if(searchResults.length() == 1){
		    		JSONObject result = searchResults.getJSONObject(0);
			    	word = result.getString("Word");
			    	// WordID is read as a string because GetWordInfo takes a String id; org.json's
			    	// getString converts a numeric value to its text.
			    	wordId = result.getString("WordID");	
		    	}
		    	in.close();
		    	// GetWordInfo handles its own errors and returns null on failure, so this method
		    	// can return null even when the first request succeeds.
		    	tmpRtn = GetWordInfo(wordId,word,1,userId);
		    }
		}
		catch(Exception e){
			Log.e("TelvaNix","Error - Getting Sign of the Day"+e.getMessage());
			TelvaNixHelper.hideProgressIndicator();
		}	
		return tmpRtn;
	}
	
	/**
	 * The flag picks the "friend" or "unfriend" parameter, and its value is the word list id
	 * rather than an author id. The caller is not told about failure.
	 */
	public static void UpdateFriendAuthor(int wordlistid, boolean isFriend, String id){
		String requestURL = TelvaNixService.BaseServiceUrl;
		if(isFriend){
			requestURL += "wlists?friend=" + wordlistid;
		}
		else{
			requestURL += "wlists?unfriend=" + wordlistid;
		}
		
		requestURL += "&id=" + id;
		try{
		    URL webRequest = new URL(requestURL);
		    URLConnection tc = webRequest.openConnection();
		    // URLConnection sends the request when its input stream is requested. Closing the
		    // stream without reading it discards the response.
		    tc.getInputStream().close();
		}
		catch(Exception e){
			Log.e("TelvaNix","Error - Updating Friend Status for List Author"+e.getMessage());
			TelvaNixHelper.hideProgressIndicator();
		}	
	}
	
	/**
	 * Same request pattern as UpdateFriendAuthor, using "bookmark" or "unbookmark" with the word
	 * list id.
	 */
	public static void UpdateBookmarkList(int wordlistid, boolean isBookmark, String id){
		String requestURL = TelvaNixService.BaseServiceUrl;
		if(isBookmark){
			requestURL += "wlists?bookmark=" + wordlistid;
		}
		else{
			requestURL += "wlists?unbookmark=" + wordlistid;
		}
		
		requestURL += "&id=" + id;
		try{
		    URL webRequest = new URL(requestURL);
		    URLConnection tc = webRequest.openConnection();
		    tc.getInputStream().close();
		}
		catch(Exception e){
			Log.e("TelvaNix","Error - Updating Bookmark Status for List"+e.getMessage());
			TelvaNixHelper.hideProgressIndicator();
		}	
	}
	
	/**
	 * searchValue goes into the URL without formatSpacesForWeb, unlike SearchSigns. On failure
	 * tmpRtn is set to null, so partial results are dropped.
	 */
	public static ArrayList<Word> BrowseWords(String searchValue, String id){
		ArrayList<Word> tmpRtn = new ArrayList<Word>(); 
		String requestURL = String.format("%ssigns?browse=%s&id=%s", TelvaNixService.BaseServiceUrl,searchValue,id);
		try{
		    URL webRequest = new URL(requestURL);
		    URLConnection tc = webRequest.openConnection();
		    BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream()));
		    String line;
		    while ((line = in.readLine()) != null) {
		    	JSONObject searchResultsObj = new JSONObject(line);
		    	JSONArray searchResults = searchResultsObj.getJSONObject("d").getJSONArray("results");
		    	for(int i = 0; i<searchResults.length(); i++){
		    		JSONObject result = searchResults.getJSONObject(i);
		    		String word = result.getString("Word");
		    		int wordId = result.getInt("WordID");
		    		String asIn = result.getString("AsIn");
		    		Word ssword = new Word(word,wordId,asIn);
		    		tmpRtn.add(ssword);
		    	}
		    }
		    in.close();
		}
		catch(Exception e){
			Log.e("TelvaNix","Error - Browse Words "+e.getMessage());
			TelvaNixHelper.hideProgressIndicator();
			tmpRtn = null;
		}
		return tmpRtn;
	}
	
	/**
	 * Builds an optional variation parameter, then loads the first result as a Sign. A variation
	 * of 0 or 1 adds nothing, 3 adds "&variation=3" and -1 adds "&variation=-1". For word ids
	 * "-2", "-1" and "0" with a non-null word, the cleaned word text replaces that value. For
	 * example, id "-1" with word "1,000 (as in \"number\")" becomes "&variation=1000", and id "-2"
	 * with "thank you" becomes "&variation=thank%20you".
	 */
	public static Sign GetWordInfo(String wordId, String word, int variation, String id){
		Log.i("TelvaNix","GetWordInfo-Start");
		Sign tmpRtn = null;
		String varString = "";
		if(variation > 1){
			varString = "&variation=" + Integer.toString(variation);
		}
		if(variation == -1){
			varString = "&variation=" + Integer.toString(variation);
		}
		// For the special word ids the word text itself is sent as the variation
		if(wordId.equals("-2") && word != null){
			// The "as in" suffix belongs to the display text only, so it is removed before the
			// word is sent.
			word = word.replace(" (as in \"phrase\")", "");
			word = word.replace(" ", "%20");
			varString = "&variation=" + word;
		}
		// Ids "-1" and "0" get the same cleanup: both number and fingerspelled suffixes are
		// stripped, commas are removed and spaces become %20.
		if(wordId.equals("-1") && word != null){
			word = word.replace(" (as in \"number\")", "");
			word = word.replace(" (as in \"fingerspelled\")", "");
			word = word.replace(",", "");
			word = word.replace(" ", "%20");
			
			varString = "&variation=" + word;
		}
		if(wordId.equals("0") && word != null){
			word = word.replace(" (as in \"number\")", "");
			word = word.replace(" (as in \"fingerspelled\")", "");
			word = word.replace(",", "");
			word = word.replace(" ", "%20");
			
			varString = "&variation=" + word;
		}
				
		// wordId and id are inserted as given; varString is either empty or starts with "&".
		String requestURL = String.format("%ssigns?show=%s&id=%s%s", TelvaNixService.BaseServiceUrl,wordId,id,varString);

		try{
		    URL webRequest = new URL(requestURL);
		    URLConnection tc = webRequest.openConnection();
		    BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream()));
		    String line = in.readLine();
		    // Only the first line is read and only the first result is used. An empty results
		    // array makes getJSONObject(0) throw, which ends in the catch with a null return.
		    if (line != null) {
		    	JSONObject searchResultsObj = new JSONObject(line);
		    	JSONArray searchResults = searchResultsObj.getJSONObject("d").getJSONArray("results");
		    	JSONObject result = searchResults.getJSONObject(0); 
		    	String sword = result.getString("Word");
		    	int sswordid = result.getInt("WordID");
		    	String sasin = result.getString("AsIn");
		    	int smature = result.getInt("Mature");
		    	String sexample = result.getString("Example");
		    	String sdescription = result.getString("Description");
		    	String ssignmemaid = result.getString("MemoryAid");
		    	String ssigntype = result.getString("SignType");
		    	int swhichv = result.getInt("WhichVariation");
		    	String ssignid = result.getString("SignID");
		    	String svdisp = result.getString("VideoDisplay");
		    	String svasin = result.getString("VideoAsIn");
		    	
		    	// Variations and Synonyms share the same entry layout (Word, WordID, Variation)
		    	// and are kept in server order.
		    	JSONArray wordVars = result.getJSONArray("Variations");
		    	JSONArray wordSyns = result.getJSONArray("Synonyms");
		    	ArrayList<Variation> Variations = new ArrayList<Variation>();
		    	ArrayList<Synonym> Synonyms = new ArrayList<Synonym>();
		    	for(int j = 0; j<wordVars.length(); j++){
		    		Log.i("TelvaNix","GetWordInfo-Var_Loop");
		    		JSONObject varObj = wordVars.getJSONObject(j); 
		    		String Word = varObj.getString("Word");
		    		int WordId = varObj.getInt("WordID");
		    		int VariationId = varObj.getInt("Variation");
		    		Variation var = new Variation(Word,WordId,VariationId);
		    		Variations.add(var);
		    	}
		    	for(int k = 0; k<wordSyns.length(); k++){
		    		Log.i("TelvaNix","GetWordInfo-Syn_loop");
		    		JSONObject varObj = wordSyns.getJSONObject(k); 
		    		String Word = varObj.getString("Word");
		    		int WordId = varObj.getInt("WordID");
		    		int VariationId = varObj.getInt("Variation");
		    		Synonym syn = new Synonym(Word,WordId,VariationId);
		    		Synonyms.add(syn);
		    	}
				// Description comes before example in this argument list, matching the order
				// GetWordFromList uses; the two calls must stay in step with the Sign constructor.
				tmpRtn = new Sign(sword,sswordid,sasin,smature,sdescription,sexample,ssignmemaid,ssigntype,swhichv,Variations,Synonyms,ssignid,svdisp,svasin);
		    }	
		    in.close();
		}
		catch(Exception e){
			Log.e("TelvaNix","Error - Get Word Info"+e.getMessage());
			TelvaNixHelper.hideProgressIndicator();
		}
		Log.i("TelvaNix","GetWordInfo-Finished");
		// Null means the request failed, the body was empty or the results array was empty.
		return tmpRtn;
	}
	
	/**
	 * listType is inserted as given as the browse value. On failure the partial or empty list is
	 * returned, not null.
	 */
	public static ArrayList<WordList> GetMyWordLists(String listType, String userId){
		ArrayList<WordList> tmpRtn = new ArrayList<WordList>();
		String requestURL = BaseServiceUrl + "wlists?browse=" + listType + "&id=" + userId;
		try{
		    URL webRequest = new URL(requestURL);
		    URLConnection tc = webRequest.openConnection();
		    BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream()));
		    String line;
		    while ((line = in.readLine()) != null) {
		    	JSONObject searchResultsObj = new JSONObject(line);
		    	JSONArray searchResults = searchResultsObj.getJSONObject("d").getJSONArray("results");
		    	for(int i = 0; i<searchResults.length(); i++){
		    		JSONObject result = searchResults.getJSONObject(i);
		    		int wordListId = result.getInt("WordListID");
		    		String title = result.getString("Title");
		    		String description = result.getString("Description");
		    		int authorId = result.getInt("AuthorID");
		    		String authorNickname = result.getString("AuthorNickname");
		    		String sortorder = result.getString("SortOrder");
		    		String access = result.getString("Access");
		    		int isFriend = result.getInt("IsFriend");
		    		int isBookmark = result.getInt("IsBookmark");
		    		WordList sswordlist = new WordList(wordListId,title,description,authorId,authorNickname,sortorder,access,isFriend,isBookmark);
		    		tmpRtn.add(sswordlist);
		    	}
		    }
		    in.close();
		}
		catch(Exception e){
			Log.e("TelvaNix","Error - Getting Word Lists From By Type "+e.getMessage());
			TelvaNixHelper.hideProgressIndicator();
		}
		return tmpRtn;
	}
	
	/**
	 * Builds the fixed menu of five list categories locally, with no network call. The second
	 * argument of each entry is a short key; "my" is also the browse value that GetWordListById
	 * sends.
	 */
	public static ArrayList<WordListType> GetWordLists(){
		ArrayList<WordListType> tmpRtn = new ArrayList<WordListType>();

		tmpRtn.add(new WordListType("My Word Lists","my"));
    	tmpRtn.add(new WordListType("Bookmarked Lists","bookmarks"));
    	tmpRtn.add(new WordListType("Friends Lists","friends"));
    	tmpRtn.add(new WordListType("Signing Savvy Default Lists","savvy"));
    	tmpRtn.add(new WordListType("Search for Shared Lists","searchSharedLists"));
    	
    	return tmpRtn;
	}
	
	/**
	 * Always sends sortorder=custom for the given list and ignores the response.
	 */
	public static void SetWordListSortToCustom(int wordlistid, String id){
		String requestURL = BaseServiceUrl+"wlists?change_sortorder="+wordlistid+"&sortorder=custom&id="+id;
		try{
		    URL webRequest = new URL(requestURL);
		    URLConnection tc = webRequest.openConnection();
		    tc.getInputStream().close();
		}
		catch(Exception e){
			Log.e("TelvaNix","Error - Updating Setting Word List To Custom Sort"+e.getMessage());
			TelvaNixHelper.hideProgressIndicator();
		}	
	}
	
	/**
	 * Returns the first response line as raw text, without JSON parsing. Returns "" if the body is
	 * empty or the request fails. Username and password are passed through formatSpacesForWeb and
	 * sent as query parameters; the progress indicator is not hidden on failure.
	 */
	public static String Login(String username, String password){
		String tmpRtn = "";
		String requestURL = BaseServiceUrl + "login?username="+TelvaNixHelper.formatSpacesForWeb(username)+"&password="+TelvaNixHelper.formatSpacesForWeb(password);
		
		try{
		    URL webRequest = new URL(requestURL);
		    URLConnection tc = webRequest.openConnection();
		    BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream()));
		    String line;
		    line = in.readLine();
		    if(line != null){
		    	tmpRtn = line;
		    }
		    in.close();
		}
		catch(Exception e){
			Log.e("TelvaNix","Error - Logging In"+e.getMessage());
		}	
		return tmpRtn;
	}	

	/**
	 * wlwordid identifies the entry within the list, like the WLWordID values returned by
	 * GetWordListWords, while wlid names the list.
	 */
	public static void RemoveWordFromList(int wlwordid, int wordListId, String id){
		String requestURL = BaseServiceUrl+"wlists?remove_word="+wlwordid+"&wlid="+wordListId+"&id="+id;

		try{
		    URL webRequest = new URL(requestURL);
		    URLConnection tc = webRequest.openConnection();
		    tc.getInputStream().close();
		}
		catch(Exception e){
			Log.e("TelvaNix","Error - Removing Word From List"+e.getMessage());
			TelvaNixHelper.hideProgressIndicator();
		}
	}
	
	public static void AddWordToList(int wordListId, Sign wordToAdd, String id){
		String requestURL = "";
		// The URL carries the word text with spaces formatted, the word id, and getWhichVariation
		// as the variation value; for example, variation 2 gives "&variation=2" and 0 gives
		// "&variation=0". Errors are only logged.
		String word = TelvaNixHelper.formatSpacesForWeb(wordToAdd.getWord());
		String wordReplace = word;
		String varReplace = "";
		if(wordToAdd.getWhichVariation() > 0){
			varReplace = Integer.toString(wordToAdd.getWhichVariation());
			requestURL = BaseServiceUrl+"wlists?add_word="+wordListId+"&word="+wordReplace+"&wordid="+wordToAdd.getWordId()+"&variation="+varReplace+"&id="+id;
		}else{
			varReplace = Integer.toString(wordToAdd.getWhichVariation());
			requestURL = BaseServiceUrl+"wlists?add_word="+wordListId+"&word="+wordReplace+"&wordid="+wordToAdd.getWordId()+"&variation="+varReplace+"&id="+id;
		}

		try{
		    URL webRequest = new URL(requestURL);
		    URLConnection tc = webRequest.openConnection();
		    tc.getInputStream().close();
		}
		catch(Exception e){
			Log.e("TelvaNix","Error - Adding Word To List"+e.getMessage());
		}
	}
	
	/**
	 * Title and description are trimmed before formatting; these calls run outside the try, so a
	 * null title or description throws NullPointerException before any request is made. Returns
	 * the new list's WordListID, or 0 if nothing was returned or the request failed.
	 */
	public static int CreateNewList(String id, String title, String desc, String sortOrder, String access){
		int tmpRtn = 0;
		String title1 = TelvaNixHelper.formatSpacesForWeb(title.trim());
		String desc1 = TelvaNixHelper.formatSpacesForWeb(desc.trim());
		String requestURL = BaseServiceUrl+"wlists?create_list=1&title="+title1+"&description="+desc1+"&sortorder="+sortOrder+"&access="+access+"&id="+id;
		try{
		    URL webRequest = new URL(requestURL);
		    URLConnection tc = webRequest.openConnection();
		    BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream()));
		    String line;
		    
		    while ((line = in.readLine()) != null) {
		    	JSONObject searchResultsObj = new JSONObject(line);
		    	JSONArray searchResults = searchResultsObj.getJSONObject("d").getJSONArray("results");
		    	for(int i = 0; i<searchResults.length(); i++){
		    		JSONObject result = searchResults.getJSONObject(i);
		    		// If several results arrive, the last id wins.
		    		tmpRtn = result.getInt("WordListID");
		    	}
		    }
		    in.close();
		}
		catch(Exception e){
			Log.e("TelvaNix","Error - Adding new List"+e.getMessage());
			TelvaNixHelper.hideProgressIndicator();
		}
		return tmpRtn;
		
	}
	
	/**
	 * Unlike CreateNewList, title and description are not trimmed. The response is ignored and
	 * failures are only logged.
	 */
	public static void ChangeList(int wordListId, String Title, String Desc, String sortOrder, String access, String id){
			String s = TelvaNixHelper.formatSpacesForWeb(Title);
			String s1 = TelvaNixHelper.formatSpacesForWeb(Desc);
			String myurl = BaseServiceUrl+"wlists?change_list="+wordListId+"&title="+s+"&description="+s1+"&sortorder="+sortOrder+"&access="+access+"&id="+id;

		try{
		    URL webRequest = new URL(myurl);
		    URLConnection tc = webRequest.openConnection();
		    tc.getInputStream().close();
		}
		catch(Exception e){
			Log.e("TelvaNix","Error - Adding Word To List"+e.getMessage());
			TelvaNixHelper.hideProgressIndicator();
		}
		
	}

	/**
	 * Starts from a default Sign, so the result is never null. On failure or an empty response the
	 * default Sign is returned, and when several results arrive the last one parsed wins.
	 */
	public static Sign GetWordFromList(int wordListId, int wlwordId, String id){
		Sign tmpRtn = new Sign();
		String requestURL = BaseServiceUrl + "signs?wl="+wordListId+"&wlwordid="+wlwordId+"&id="+id;
		try{
		    URL webRequest = new URL(requestURL);
		    URLConnection tc = webRequest.openConnection();
		    BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream()));
		    String line;
		    while ((line = in.readLine()) != null) {
		    	JSONObject searchResultsObj = new JSONObject(line);
		    	JSONArray searchResults = searchResultsObj.getJSONObject("d").getJSONArray("results");
		    	for(int i = 0; i<searchResults.length(); i++){
		    		JSONObject result = searchResults.getJSONObject(i);
			    	String newWord = result.getString("Word");
			    	int newWordId = result.getInt("WordID");
			    	String asIn = result.getString("AsIn");
			    	int mature = result.getInt("Mature");
			    	String desc = result.getString("Description");
			    	String example = result.getString("Example");
			    	String memoryAid = result.getString("MemoryAid");
			    	String signType = result.getString("SignType");
			    	int whichVariation = result.getInt("WhichVariation");
			    	String signId = result.getString("SignID");
			    	String videoDisplay = result.getString("VideoDisplay");
			    	String videoAsIn = result.getString("VideoAsIn");
			    	JSONArray wordVars = result.getJSONArray("Variations");
			    	JSONArray wordSyns = result.getJSONArray("Synonyms");
			    	ArrayList<Variation> Variations = new ArrayList<Variation>();
			    	ArrayList<Synonym> Synonyms = new ArrayList<Synonym>();
			    	
			    	for(int j = 0; j<wordVars.length(); j++){
			    		JSONObject varObj = wordVars.getJSONObject(j); 
			    		String Word = varObj.getString("Word");
			    		int WordId = varObj.getInt("WordID");
			    		int VariationId = varObj.getInt("Variation");
			    		Variation var = new Variation(Word,WordId,VariationId);
			    		Variations.add(var);
			    	}
			    	for(int k = 0; k<wordSyns.length(); k++){
			    		JSONObject varObj = wordSyns.getJSONObject(k); 
			    		String Word = varObj.getString("Word");
			    		int WordId = varObj.getInt("WordID");
			    		int VariationId = varObj.getInt("Variation");
			    		Synonym syn = new Synonym(Word,WordId,VariationId);
			    		Synonyms.add(syn);
			    	}			
			    	tmpRtn = new Sign(newWord,newWordId,asIn,mature,desc,example,memoryAid,signType,whichVariation,Variations,Synonyms,signId,videoDisplay,videoAsIn);
		    	}
		    }
		    in.close();
		}
		catch(Exception e){
			Log.e("TelvaNix","Error - Browse Words "+e.getMessage());
			TelvaNixHelper.hideProgressIndicator();
		}
		return tmpRtn;
	}
	
	/**
	 * wordListId is a String here and goes into the URL as given. Each WordListWord keeps its
	 * WLWordID, the per-entry id that RemoveWordFromList, CopyWord and ReorderList expect.
	 */
	public static ArrayList<WordListWord> GetWordListWords(String wordListId, String id){
		ArrayList<WordListWord> tmpRtn = new ArrayList<WordListWord>();
		String requestURL = BaseServiceUrl + "wlists?show=" +wordListId+"&id="+id;
		try{
		    URL webRequest = new URL(requestURL);
		    URLConnection tc = webRequest.openConnection();
		    
		    BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream()));
		    String line;
		    while ((line = in.readLine()) != null) {
		    	JSONObject searchResultsObj = new JSONObject(line);
		    	JSONArray searchResults = searchResultsObj.getJSONObject("d").getJSONArray("results");
		    	for(int i = 0; i<searchResults.length(); i++){
		    		JSONObject result = searchResults.getJSONObject(i);
		    		int WordListID = result.getInt("WordListID");
		    		int WLWordID = result.getInt("WLWordID");
		    		String Word = result.getString("Word");
		    		String AsIn = result.getString("AsIn");
		    		WordListWord wlw = new WordListWord(WordListID, WLWordID, Word, AsIn);
		    		tmpRtn.add(wlw);
		    	}
		    }
		    in.close();
		}
		catch(Exception e){
			Log.e("TelvaNix","Error - Getting Word List By Id"+e.getMessage());
			TelvaNixHelper.hideProgressIndicator();
		}
		return tmpRtn;
	}
	
	/**
	 * Copies the entry wlwordid from wordListId into newWordListId; the response is ignored.
	 */
	public static void CopyWord(int wordListId, int wlwordid, int newWordListId, String id){
		String requestURL = BaseServiceUrl+"wlists?copy_word="+wordListId+"&wlwordid="+wlwordid+"&newwlid="+newWordListId+"&id="+id;
		try{
		    URL webRequest = new URL(requestURL);
		    URLConnection tc = webRequest.openConnection();
		    tc.getInputStream().close();
		}
		catch(Exception e){
			Log.e("TelvaNix","Error - Copying Word To New List"+e.getMessage());
			TelvaNixHelper.hideProgressIndicator();
		}
	}
	
	/**
	 * Builds a JSON array by hand in which each entry's ORDER is its index in stuffToReOrder. It
	 * is then URL-encoded and posted as the form field "data". For example, entries with WLWordID
	 * 17 and 9 give [{"WLWordID" : 17, "ORDER" : 0},{"WLWordID" : 9, "ORDER" : 1}], and an empty
	 * list gives "[]".
	 */
	public static void ReorderList(int wordListid, ArrayList<WordListWord> stuffToReOrder, String id){
		String requestURL = BaseServiceUrl+"wlists?reorder_list="+wordListid+"&id="+id;
		String output = "";
		output += "[";
		for(int i = 0; i < stuffToReOrder.size(); i++)
		{
			output += "{\"WLWordID\" : ";
			output += stuffToReOrder.get(i).getWLWordID();
			output += ", \"ORDER\" : ";
			output += i;
			output += "}";
			// A comma is added after every entry except the last, so the array stays valid JSON.
			if (i < stuffToReOrder.size() - 1)
			{
				output += ",";
			}
		}
		output += "]"; 
		try {
			 // Construct data
			 String data = URLEncoder.encode(output, "UTF-8");
			 // Send data
			 URL url = new URL(requestURL);
			 URLConnection conn = url.openConnection();
			 // Must be set before getOutputStream; on an HTTP connection it also turns the request
			 // into a POST.
			 conn.setDoOutput(true);
			 OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			 wr.write("data=" + data);
			 // The body must be written and closed before getInputStream, which completes the
			 // request and reads the reply.
			 wr.close();

			 // Get the response
			 BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			 String decodedString;
			 while ((decodedString = rd.readLine()) != null) {
			     // The response is only printed to standard output and is not parsed.
			     System.out.println(decodedString);
			 }
			 rd.close();

			} catch (Exception e) {
				Log.e("TelvaNix","Error - Reordering List"+e.getMessage());
				TelvaNixHelper.hideProgressIndicator();
	        }
		
	}
	
	/**
	 * Loads the user's lists with browse type "my" and then "shared", merges them and scans for
	 * the id; if the id appears more than once, the last match wins. parseInt runs inside the loop
	 * and outside any try, so a non-numeric id throws only if at least one list came back. If
	 * nothing matches, an empty default WordList is returned.
	 */
	public static WordList GetWordListById(String wordListId, String userId){
		WordList tmpRtn = new WordList();
		ArrayList<WordList> myWordLists = SearchSharedLists("my","","",userId);
		myWordLists.addAll(SearchSharedLists("shared","","",userId));
		for(WordList wl : myWordLists){
			if(wl.getWordListId() == Integer.parseInt(wordListId)){
				tmpRtn = wl;
			}
		}
		return tmpRtn;
	}
	
	/**
	 * Adds only non-empty parameters, lower-casing type and formatting spaces in value, and always
	 * appends id. For example, type "My" with empty value and searchBy and id "42" gives
	 * "wlists?browse=my&id=42"; an empty type gives "wlists?&search=..." instead.
	 */
	private static String getRequestURLforWordListSearch(String type, String value, String searchBy, String id ){
		String requestURL = TelvaNixService.BaseServiceUrl + "wlists?";
		if(type != null && !type.equals(""))
		{
			requestURL += "browse=" + type.toLowerCase();
		}
		if(value != null && !value.equals(""))
		{
			requestURL += "&search=" + TelvaNixHelper.formatSpacesForWeb(value);
		}
		if(searchBy != null && !searchBy.equals(""))
		{
			requestURL += "&type=" + searchBy;
		}
		
		requestURL += "&id=" +id;
		return requestURL;
	} 
	
}

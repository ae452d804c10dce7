/*
 * STAND-IN for the dictionary's web service, which can't be had here. It is not the real service:
 * it was written from the calls that TelvaNixService makes and answers them from the small data set
 * in stubs/data/telvanix-dictionary.txt, keeping every change in memory. It listens on loopback
 * only; the tests and the README's start run it on a free port and point
 * TelvaNixService.BaseServiceUrl at url().
 */
package com.telvanix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TelvaNixWebService {

	private static class User { int id; String name, password, email, nickname; }
	private static class Word { int id; String word, asIn; }
	private static class SignRow { int signId, mature; String signType, description, example, memoryAid; }
	private static class WordList { int id, authorId; String title, description, sortOrder, access; }
	private static class Entry { int id, listId, wordId, variation, order; String word; }

	private final Map<Integer, User> users = new TreeMap<>();
	private final Map<Integer, Word> words = new TreeMap<>();
	/** Signs of a word by variation number, keyed by word id. */
	private final Map<Integer, TreeMap<Integer, SignRow>> signs = new HashMap<>();
	/** "wordId:variation" to the [wordId, variation] pairs that share that sign. */
	private final Map<String, List<int[]>> synonyms = new HashMap<>();
	private final Map<Character, Integer> spelling = new HashMap<>();
	private final TreeMap<Integer, WordList> lists = new TreeMap<>();
	private final Set<Integer> defaultLists = new HashSet<>();
	private final TreeMap<Integer, Entry> entries = new TreeMap<>();
	private final Set<String> bookmarks = new HashSet<>();
	private final Set<String> friends = new HashSet<>();
	private HttpServer server;

	/** Loads the data set and starts listening on 127.0.0.1 at the given port (0 for a free one). */
	public static TelvaNixWebService start(int port) throws IOException {
		TelvaNixWebService service = new TelvaNixWebService();
		service.load();
		service.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		service.server.createContext("/", service::handle);
		service.server.start();
		return service;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/mapp/";
	}

	public void stop() {
		server.stop(0);
	}

	private void load() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				TelvaNixWebService.class.getResourceAsStream("/telvanix-dictionary.txt"), StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\t", -1);
			switch (f[0]) {
			case "user":
				User u = new User();
				u.id = num(f[1]); u.name = f[2]; u.password = f[3]; u.email = f[4]; u.nickname = f[5];
				users.put(u.id, u);
				break;
			case "word":
				Word w = new Word();
				w.id = num(f[1]); w.word = f[2]; w.asIn = f[3];
				words.put(w.id, w);
				break;
			case "sign":
				SignRow s = new SignRow();
				s.signId = num(f[3]); s.mature = num(f[4]); s.signType = f[5];
				s.description = f[6]; s.example = f[7]; s.memoryAid = f[8];
				signs.computeIfAbsent(num(f[1]), k -> new TreeMap<>()).put(num(f[2]), s);
				break;
			case "synonym":
				synonyms.computeIfAbsent(f[1] + ":" + f[2], k -> new ArrayList<>()).add(new int[] { num(f[3]), num(f[4]) });
				break;
			case "spell":
				spelling.put(f[1].charAt(0), num(f[2]));
				break;
			case "list":
				WordList l = new WordList();
				l.id = num(f[1]); l.authorId = num(f[2]); l.title = f[3]; l.description = f[4];
				l.sortOrder = f[5]; l.access = f[6];
				lists.put(l.id, l);
				break;
			case "default":
				defaultLists.add(num(f[1]));
				break;
			case "entry":
				Entry e = new Entry();
				e.id = num(f[1]); e.listId = num(f[2]); e.wordId = num(f[3]); e.variation = num(f[4]);
				e.order = num(f[5]); e.word = f[6];
				entries.put(e.id, e);
				break;
			case "bookmark":
				bookmarks.add(f[1] + ":" + f[2]);
				break;
			case "friend":
				friends.add(f[1] + ":" + f[2]);
				break;
			default:
				throw new IOException("Unknown record: " + line);
			}
		}
		in.close();
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		String path = exchange.getRequestURI().getPath();
		String call = path.substring(path.lastIndexOf('/') + 1);
		String body;
		try {
			if (call.equals("login")) {
				body = login(q.get("username"), q.get("password"));
			} else if (call.equals("signs")) {
				body = results(signs(q));
			} else if (call.equals("wlists")) {
				if (q.containsKey("reorder_list")) {
					q.putAll(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				}
				body = results(wordLists(q));
			} else {
				send(exchange, 404, "Not found");
				return;
			}
		} catch (RuntimeException e) {
			send(exchange, 400, "Bad request: " + e);
			return;
		}
		send(exchange, 200, body);
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = (body + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	// ----------------------------------------------------------------------
	// login: the user's numeric id, or a refusal
	// ----------------------------------------------------------------------
	private String login(String name, String password) {
		for (User u : users.values()) {
			if (u.name.equalsIgnoreCase(name == null ? "" : name)) {
				return u.password.equals(password) ? Integer.toString(u.id) : "Invalid password entered.";
			}
		}
		return "Invalid username entered.";
	}

	// ----------------------------------------------------------------------
	// signs: search, browse, sign of the day, one sign, a list entry's sign
	// ----------------------------------------------------------------------
	private List<String> signs(Map<String, String> q) {
		List<String> out = new ArrayList<>();
		if (q.containsKey("search")) {
			String term = q.get("search").trim();
			String lower = term.toLowerCase();
			for (Word w : sortedWords()) {
				if (!lower.isEmpty() && w.word.toLowerCase().contains(lower)) out.add(wordRow(w.word, w.id, w.asIn));
			}
			if (term.matches("[0-9,]*[0-9][0-9,]*[0-9][0-9,]*")) {
				out.add(wordRow(term.replace(",", ""), -1, "number"));
			} else if (term.matches("[A-Za-z]{2,}")) {
				out.add(wordRow(term, 0, "fingerspelled"));
			} else if (term.contains(" ") && phraseWords(term) != null) {
				out.add(wordRow(term, -2, "phrase"));
			}
		} else if (q.containsKey("browse")) {
			String letter = q.get("browse").toLowerCase();
			for (Word w : sortedWords()) {
				if (!letter.isEmpty() && w.word.toLowerCase().startsWith(letter)) out.add(wordRow(w.word, w.id, w.asIn));
			}
		} else if (q.containsKey("sotd")) {
			List<Word> all = new ArrayList<>(words.values());
			Word w = all.get((int) Math.floorMod(LocalDate.now().toEpochDay(), (long) all.size()));
			out.add(obj("Word", w.word, "WordID", w.id));
		} else if (q.containsKey("show")) {
			addIfFound(out, show(num(q.get("show")), q.get("variation")));
		} else if (q.containsKey("wl")) {
			Entry e = entries.get(num(q.get("wlwordid")));
			if (e != null && e.listId == num(q.get("wl"))) {
				addIfFound(out, show(e.wordId, e.wordId < 1 ? e.word : Integer.toString(e.variation)));
			}
		}
		return out;
	}

	private static void addIfFound(List<String> out, String row) {
		if (row != null) out.add(row);
	}

	private List<Word> sortedWords() {
		List<Word> all = new ArrayList<>(words.values());
		all.sort(Comparator.comparing((Word w) -> w.word.toLowerCase()));
		return all;
	}

	private static String wordRow(String word, int wordId, String asIn) {
		return obj("Word", word, "WordID", wordId, "AsIn", asIn);
	}

	/** The dictionary words of a phrase, or null when one of them is not in the dictionary. */
	private List<Word> phraseWords(String phrase) {
		List<Word> found = new ArrayList<>();
		for (String part : phrase.trim().split("\\s+")) {
			Word match = null;
			for (Word w : words.values()) {
				if (w.word.equalsIgnoreCase(part)) match = w;
			}
			if (match == null) return null;
			found.add(match);
		}
		return found;
	}

	/**
	 * One sign with every field GetWordInfo reads. Word ids 0 (fingerspelled), -1 (number) and -2
	 * (phrase) take their text as the variation and answer a playlist; variation -1 of a word
	 * answers the playlist of its letters.
	 */
	private String show(int wordId, String variation) {
		List<Integer> ids = new ArrayList<>();
		List<String> captions = new ArrayList<>();
		if (wordId < 1) {
			String text = variation == null ? "" : variation.trim();
			if (wordId == -2) {
				List<Word> parts = phraseWords(text);
				if (parts == null) return null;
				for (Word w : parts) {
					ids.add(signs.get(w.id).firstEntry().getValue().signId);
					captions.add(w.word);
				}
			} else if (!spell(text.replace(",", ""), ids, captions)) {
				return null;
			}
			return signRow(text, wordId, specialAsIn(wordId), 1, join(ids), String.join(",", captions), new SignRow(),
					"[]", "[]");
		}
		Word w = words.get(wordId);
		if (w == null) return null;
		TreeMap<Integer, SignRow> variations = signs.get(wordId);
		int which = variation == null ? 1 : num(variation);
		List<String> varRows = new ArrayList<>();
		for (int v : variations.keySet()) varRows.add(obj("Word", w.word, "WordID", w.id, "Variation", v));
		if (which == -1) {
			if (!spell(w.word, ids, captions)) return null;
			return signRow(w.word, w.id, w.asIn, -1, join(ids), String.join(",", captions), new SignRow(),
					array(varRows), "[]");
		}
		if (!variations.containsKey(which)) which = variations.firstKey();
		SignRow s = variations.get(which);
		List<String> synRows = new ArrayList<>();
		for (int[] syn : synonyms.getOrDefault(wordId + ":" + which, new ArrayList<>())) {
			synRows.add(obj("Word", words.get(syn[0]).word, "WordID", syn[0], "Variation", syn[1]));
		}
		return signRow(w.word, w.id, w.asIn, which, Integer.toString(s.signId), w.word, s, array(varRows), array(synRows));
	}

	/** The "as in" of the entries that have no dictionary word: 0, -1 and -2. */
	private static String specialAsIn(int wordId) {
		return wordId == 0 ? "fingerspelled" : wordId == -1 ? "number" : "phrase";
	}

	/** Adds the sign of each letter or digit; false when a character has none. */
	private boolean spell(String text, List<Integer> ids, List<String> captions) {
		for (char c : text.toUpperCase().toCharArray()) {
			if (c == ' ') continue;
			Integer id = spelling.get(c);
			if (id == null) return false;
			ids.add(id);
			captions.add(Character.toString(c));
		}
		return !ids.isEmpty();
	}

	private static String signRow(String word, int wordId, String asIn, int which, String signId, String display,
			SignRow s, String variations, String synonyms) {
		return obj("Word", word, "WordID", wordId, "AsIn", asIn, "Mature", s.mature,
				"Example", nz(s.example), "Description", nz(s.description), "MemoryAid", nz(s.memoryAid),
				"SignType", nz(s.signType), "WhichVariation", which, "SignID", signId, "VideoDisplay", display,
				"VideoAsIn", asIn, "Variations", new Raw(variations), "Synonyms", new Raw(synonyms));
	}

	// ----------------------------------------------------------------------
	// wlists: browse and show lists, and every change to them
	// ----------------------------------------------------------------------
	private List<String> wordLists(Map<String, String> q) {
		List<String> out = new ArrayList<>();
		int user = nz(q.get("id")).matches("\\d+") ? num(q.get("id")) : 0;
		if (q.containsKey("browse")) {
			for (WordList l : lists.values()) {
				if (inCategory(l, q.get("browse"), user, nz(q.get("search")).toLowerCase(), nz(q.get("type")))) {
					User author = users.get(l.authorId);
					out.add(obj("WordListID", l.id, "Title", l.title, "Description", l.description,
							"AuthorID", l.authorId, "AuthorNickname", author.nickname, "SortOrder", l.sortOrder,
							"Access", l.access, "IsFriend", friends.contains(user + ":" + l.authorId) ? 1 : 0,
							"IsBookmark", bookmarks.contains(user + ":" + l.id) ? 1 : 0));
				}
			}
		} else if (q.containsKey("show")) {
			WordList l = lists.get(num(q.get("show")));
			if (l != null) {
				for (Entry e : listEntries(l)) {
					Word w = words.get(e.wordId);
					out.add(obj("WordListID", l.id, "WLWordID", e.id, "Word", entryWord(e),
							"AsIn", w != null ? w.asIn : specialAsIn(e.wordId)));
				}
			}
		} else if (q.containsKey("create_list")) {
			if (users.containsKey(user)) {
				WordList l = new WordList();
				l.id = lists.isEmpty() ? 1 : lists.lastKey() + 1;
				l.authorId = user;
				setList(l, q);
				lists.put(l.id, l);
				out.add(obj("WordListID", l.id));
			}
		} else if (q.containsKey("change_list")) {
			WordList l = ownList(q.get("change_list"), user);
			setList(l, q);
		} else if (q.containsKey("change_sortorder")) {
			ownList(q.get("change_sortorder"), user).sortOrder = q.get("sortorder");
		} else if (q.containsKey("add_word")) {
			WordList l = ownList(q.get("add_word"), user);
			addEntry(l, num(q.get("wordid")), num(q.get("variation")), q.get("word"));
		} else if (q.containsKey("remove_word")) {
			ownList(q.get("wlid"), user);
			Entry e = entries.get(num(q.get("remove_word")));
			if (e != null && e.listId == num(q.get("wlid"))) entries.remove(e.id);
		} else if (q.containsKey("copy_word")) {
			WordList target = ownList(q.get("newwlid"), user);
			Entry e = entries.get(num(q.get("wlwordid")));
			if (e == null || e.listId != num(q.get("copy_word"))) throw new IllegalArgumentException("no such entry");
			addEntry(target, e.wordId, e.variation, e.word);
		} else if (q.containsKey("reorder_list")) {
			WordList l = ownList(q.get("reorder_list"), user);
			Matcher m = Pattern.compile("\"WLWordID\"\\s*:\\s*(\\d+)\\s*,\\s*\"ORDER\"\\s*:\\s*(\\d+)").matcher(nz(q.get("data")));
			while (m.find()) {
				Entry e = entries.get(num(m.group(1)));
				if (e != null && e.listId == l.id) e.order = num(m.group(2));
			}
		} else if (q.containsKey("bookmark") || q.containsKey("unbookmark")) {
			String key = user + ":" + listOf(q.containsKey("bookmark") ? q.get("bookmark") : q.get("unbookmark")).id;
			if (q.containsKey("bookmark")) bookmarks.add(key); else bookmarks.remove(key);
		} else if (q.containsKey("friend") || q.containsKey("unfriend")) {
			String key = user + ":" + listOf(q.containsKey("friend") ? q.get("friend") : q.get("unfriend")).authorId;
			if (q.containsKey("friend")) friends.add(key); else friends.remove(key);
		}
		return out;
	}

	private boolean inCategory(WordList l, String type, int user, String search, String by) {
		boolean shared = !l.access.equalsIgnoreCase("private");
		switch (type) {
		case "my":
			return l.authorId == user;
		case "bookmarks":
			return bookmarks.contains(user + ":" + l.id);
		case "friends":
			return shared && friends.contains(user + ":" + l.authorId);
		case "savvy":
			return defaultLists.contains(l.id);
		case "shared":
			User author = users.get(l.authorId);
			String field = by.equals("email") ? author.email : by.equals("nickname") ? author.nickname : l.title;
			return shared && field.toLowerCase().contains(search);
		default:
			return false;
		}
	}

	/** A list's entries in its sort order: letter, date added, or the stored custom order. */
	private List<Entry> listEntries(WordList l) {
		List<Entry> out = new ArrayList<>();
		for (Entry e : entries.values()) {
			if (e.listId == l.id) out.add(e);
		}
		Comparator<Entry> byDate = Comparator.comparingInt(e -> e.id);
		if (l.sortOrder.equalsIgnoreCase("letter")) {
			out.sort(Comparator.comparing((Entry e) -> entryWord(e).toLowerCase()).thenComparing(byDate));
		} else if (l.sortOrder.equalsIgnoreCase("custom")) {
			out.sort(Comparator.comparingInt((Entry e) -> e.order).thenComparing(byDate));
		} else {
			out.sort(byDate);
		}
		return out;
	}

	private String entryWord(Entry e) {
		Word w = words.get(e.wordId);
		return w != null ? w.word : e.word;
	}

	private void addEntry(WordList l, int wordId, int variation, String word) {
		Entry e = new Entry();
		e.id = entries.isEmpty() ? 1 : entries.lastKey() + 1;
		e.listId = l.id;
		e.wordId = wordId;
		e.variation = variation;
		e.word = word;
		for (Entry other : entries.values()) {
			if (other.listId == l.id) e.order = Math.max(e.order, other.order + 1);
		}
		entries.put(e.id, e);
	}

	private static void setList(WordList l, Map<String, String> q) {
		l.title = nz(q.get("title")).trim();
		l.description = nz(q.get("description")).trim();
		l.sortOrder = nz(q.get("sortorder"));
		l.access = nz(q.get("access"));
	}

	private WordList listOf(String id) {
		WordList l = lists.get(num(id));
		if (l == null) throw new IllegalArgumentException("no such list " + id);
		return l;
	}

	private WordList ownList(String id, int user) {
		WordList l = listOf(id);
		if (l.authorId != user) throw new IllegalArgumentException("list " + id + " is not the user's");
		return l;
	}

	// ----------------------------------------------------------------------
	// Query strings and the JSON that TelvaNixService parses
	// ----------------------------------------------------------------------
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static int num(String s) {
		return Integer.parseInt(s.trim());
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static String join(List<Integer> ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) b.append(b.length() == 0 ? "" : ",").append(id);
		return b.toString();
	}

	/** Text that is already JSON. */
	private static class Raw {
		final String json;
		Raw(String json) { this.json = json; }
	}

	private static String results(List<String> rows) {
		return "{\"d\":{\"results\":" + array(rows) + "}}";
	}

	private static String array(List<String> rows) {
		return "[" + String.join(",", rows) + "]";
	}

	private static String obj(Object... keysAndValues) {
		StringBuilder b = new StringBuilder("{");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object v = keysAndValues[i + 1];
			b.append(i == 0 ? "" : ",").append(quote((String) keysAndValues[i])).append(':');
			b.append(v instanceof Raw ? ((Raw) v).json : v instanceof Number ? v.toString() : quote((String) v));
		}
		return b.append('}').toString();
	}

	private static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}
}

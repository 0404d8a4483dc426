// Stand-in for the Easemob chat SDK 2.x (com.easemob.util.HanziToPinyin), which can't be had.
// Pinyin comes from ICU's "Han-Latin; Latin-ASCII" transliterator.
package com.easemob.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

public class HanziToPinyin {
	private static HanziToPinyin instance;
	private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static synchronized HanziToPinyin getInstance() {
		if (instance == null) instance = new HanziToPinyin();
		return instance;
	}

	/** 每个字符一个Token：汉字的拼音，其他字符原样；从不为空list */
	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		for (int i = 0; i < input.length(); i = input.offsetByCodePoints(i, 1)) {
			String source = input.substring(i, input.offsetByCodePoints(i, 1));
			String pinyin = transliterator.transliterate(source).trim();
			tokens.add(new Token(source, pinyin.length() > 0 ? pinyin : source));
		}
		if (tokens.isEmpty()) tokens.add(new Token(input, input));
		return tokens;
	}

	public static class Token {
		public String source;
		public String target;

		public Token(String source, String target) {
			this.source = source;
			this.target = target;
		}
	}
}

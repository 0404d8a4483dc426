// Stand-in for the Easemob chat SDK 2.x (com.easemob.util.HanziToPinyin), which can't be had.
// Pinyin comes from pinyin4j.
package com.easemob.util;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class HanziToPinyin {
	private static HanziToPinyin instance;
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private HanziToPinyin() {
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static synchronized HanziToPinyin getInstance() {
		if (instance == null) instance = new HanziToPinyin();
		return instance;
	}

	/** 每个字符一个Token：汉字的拼音，其他字符原样；从不为空list */
	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		for (char c : input.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// the format above is a valid combination
			}
			String source = String.valueOf(c);
			tokens.add(new Token(pinyin != null && pinyin.length > 0 ? pinyin[0] : source));
		}
		// On empty input this stub returns one token with an empty target, where the SDK's
		// HanziToPinyin returns an empty list.
		if (tokens.isEmpty()) tokens.add(new Token(input));
		return tokens;
	}

	public static class Token {
		public String target;

		public Token(String target) {
			this.target = target;
		}
	}
}

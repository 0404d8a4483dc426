package com.example.sortlistview;

import android.icu.text.Transliterator;

/** 汉字转换成拼音 */
public class CharacterParser {
	private final Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	/** 文字的拼音（小写，不含空格），非汉字原样保留 */
	public String getSelling(String chs) {
		return toLatin.transliterate(chs).replace(" ", "").toLowerCase();
	}
}

/*
 * Turns text into one pinyin string by joining each token's target from the library's
 * HanziToPinyin converter, in token order.
 */
package com.example.sortlistview;

import com.easemob.util.HanziToPinyin;

/** 汉字转换成拼音 */
public class CharacterParser {
	/** 文字的拼音（小写，不含空格），非汉字原样保留 */
	public String getSelling(String chs) {
		StringBuilder selling = new StringBuilder();
		for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(chs)) {
			selling.append(token.target);
		}
		return selling.toString().replace(" ", "").toLowerCase();
	}
}

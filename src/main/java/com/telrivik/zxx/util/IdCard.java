/*
 * Checks the number in three steps and stops at the first failure: format, then birth date, then
 * the check character.
 */
package com.telrivik.zxx.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18 位居民身份证号码校验
 */
public class IdCard {

	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	private String idCard;

	public IdCard(String idCard) {
		this.idCard = idCard;
	}

	/**
	 * @return 0 正确；1 长度或字符不对；2 出生日期不对；3 校验码不对
	 */
	public int isCorrect() {
		// Only an uppercase X is accepted in the last position.
		if (!idCard.matches("\\d{17}[\\dX]")) {
			return 1;
		}
		String birth = idCard.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Strict parsing rejects dates such as 19990230 instead of rolling them into March.
		format.setLenient(false);
		try {
			Date date = format.parse(birth);
			if (date.after(new Date()) || birth.compareTo("19000101") < 0) {
				return 2;
			}
		} catch (ParseException e) {
			return 2;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * WEIGHT[i];
		}
		// Each of the first 17 digits is multiplied by its weight, and the sum mod 11 picks the
		// expected last character; a remainder of 2 requires X.
		return CHECK[sum % 11] == idCard.charAt(17) ? 0 : 3;
	}
}

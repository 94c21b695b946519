/*
 * Checks a bank card number by its length (15 to 19 characters) and its Luhn check digit. The
 * check digit is computed from every character except the last and compared with the last
 * character.
 */
package com.lorsarix.alaxiu.me.tool;

import com.lorsarix.alaxiu.common.tool.ViewUtil;

public class CheckBankCard {
	/**
	 * 验证是否是银行卡
	 */
	public static boolean checkBankCard(String cardId) {
		if (ViewUtil.isEmptyString(cardId)) {
			return false;
		}
		if (cardId.length() >= 15 && cardId.length() <= 19) {
			char bit = getBankCardCheckCode(cardId.substring(0,
					cardId.length() - 1));
			if (bit == 'N') {
				return false;
			}
			return cardId.charAt(cardId.length() - 1) == bit;
		}
		return false;
	}

	/**
	 * 从不含校验位的银行卡卡号采用 Luhm 校验算法获得校验位
	 */
	public static char getBankCardCheckCode(String nonCheckCodeBankCard) {
		if (nonCheckCodeBankCard == null
				|| nonCheckCodeBankCard.trim().length() == 0
				|| !nonCheckCodeBankCard.matches("\\d+")) {
			// 如果传的不是数据返回N
			return 'N';
		}
		char[] chs = nonCheckCodeBankCard.trim().toCharArray();
		int luhmSum = 0;
		// j counts from the rightmost non-check digit, so that digit and every second one to its
		// left are doubled; for example, "7992739871" sums to 67.
		for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
			int k = chs[i] - '0';
			if (j % 2 == 0) {
				k *= 2;
				k = k / 10 + k % 10;
			}
			luhmSum += k;
		}
		// A sum of 67 gives 10 - 7 = 3, so "79927398713" passes.
		return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
	}
}

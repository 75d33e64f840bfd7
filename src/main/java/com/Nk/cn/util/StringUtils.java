/*
 * Collects string helpers used across the app: null-safe strings, MD5 hashing, login input checks,
 * number formatting, half-width to full-width digit conversion, regex checks, an e-mail suffix
 * dropdown and stack-trace capture. It also holds an encode/decode pair. decode turns uppercase
 * hex pairs into bytes, Base64-decodes them, shifts each byte by an amount based on its index and
 * the total length, and builds a String in the given charset. encode runs those steps in reverse,
 * starting from UTF-16BE bytes.
 */
package com.Nk.cn.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.zenrelor.surveyapp.R;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class StringUtils {

	private static final String HEX_STRING = "0123456789ABCDEF";
	private static final String REGEX_EMAIL = "\\w+@(\\w+.)+[a-z]{2,3}";
	/**
	 * checkRegex uses find(), and the pattern has no end anchor. Any text that starts with a 1,
	 * then one or more digits from 3 to 8, then nine digits passes, such as 13800000000, even if
	 * more characters follow.
	 */
	private static final String REGEX_PHONE = "^[1][3-8]+\\d{9}";// 手机号判断通配符

	public static String safeString(String str) {
		if (str == null)
			str = "";
		return str;
	}

	/**
	 * 将MD5加密后的字符串返回
	 * 
	 * @param password
	 * @return
	 */
	public static String md5(String password) {
		String md5string = "";
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(password.getBytes(), 0, password.length());
			BigInteger bigInteger = new BigInteger(1, mdTemp.digest());
			// "%032X" prints the 128-bit digest as 32 uppercase hex digits and pads leading zeros
			// that BigInteger alone would drop.
			md5string = String.format("%032X", bigInteger);
			return md5string;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only if MD5 is unavailable, in which case "" is returned.
		return md5string;
	}

	/**
	 * 检查登陆时密码格式正确性
	 * 
	 * @param password
	 * @return
	 */
	public static boolean checkPassword(String password) {
		// Accepts lengths 6 through 20 inclusive; 5 characters fail and 20 pass.
		if (password.length() > 20 || password.length() < 6) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 检查两次密码输入的正确性
	 * 
	 * @param password
	 * @param confirmPassword
	 * @return
	 */
	public static boolean checkNewPassword(String password,
			String confirmPassword) {
		return password.equals(confirmPassword);
	}

	/**
	 * 检查userId是否为空 是为true 否为false
	 * 
	 * @param userId
	 * @return
	 */
	public static boolean checkUserId(String userId) {
		// Whitespace-only input counts as empty; a null userId throws.
		return userId.trim().equals("");
	}

	/**
	 * 检查password是否为空 是为true 否为false
	 * 
	 * @param password
	 * @return
	 */
	public static boolean checkPasswordNull(String password) {
		return password.trim().equals("");
	}

	/**
	 * 将double类型的值转换为标准的金额格式<br>
	 * 例如：<br>
	 * 9.1 --> ¥9.10<br>
	 * 30.01 --> ¥30.01<br>
	 * 0 --> ¥0.00
	 * 
	 * @param double1
	 *            需要转换值
	 * @param haveSign
	 *            为false时返回空字符串
	 * @return 一定带有两位小数的值
	 */
	public static String toStandardCashFormat(double double1, boolean haveSign) {
		String formatDouble = "";
		if (haveSign) {
			// "#.00" drops a zero integer part, so 0.5 formats as ".50" and gets a "0" prepended,
			// giving "¥0.50"; 9.1 gives "9.10" and then "¥9.10".
			DecimalFormat df = new DecimalFormat("#.00");
			formatDouble = df.format(double1);
			formatDouble = formatDouble.startsWith(".") ? "\u00a5" + "0" + formatDouble
					: "\u00a5" + formatDouble;
		}
		return formatDouble;
	}

	/**
	 * 自动匹配e-mail地址
	 * 
	 * @param autoEmail
	 *            e-mail输入框
	 * @param activity
	 *            当前页面
	 */
	public static void setAutoCompleteTextView(final AutoCompleteTextView autoEmail,
			final Activity activity) {
		autoEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String input = s.toString();
				if (input.endsWith("@")) {
					String[] emailSuffixArray = new String[]{"qq.com", "126.com",
							"163.com", "sina.com", "gmail.com", "hotmail.com", "yahoo.com"};
					for (int i = 0; i < emailSuffixArray.length; i++) {
						emailSuffixArray[i] = input + emailSuffixArray[i];
					}
					ArrayAdapter<String> emailArray = new ArrayAdapter<String>(activity,
							R.layout.my_dropdown_line1, emailSuffixArray);

					autoEmail.setAdapter(emailArray);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	/**
	 * 格式化至小数点后两位
	 * 
	 * @param dataToBeFormatted
	 * @return
	 */
	public static String format(double dataToBeFormatted) {
		// Always gives two decimals, at least one integer digit and no grouping; 0.5 gives "0.50"
		// and 1234.5 gives "1234.50".
		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format(dataToBeFormatted);
	}

	/**
	 * 格式化至小数点后数位
	 * 
	 * @param doubleToBeFormatted
	 * @param n
	 *            小数点后位数
	 * @return
	 */
	public static String formatl(long longToBeFormatted) {
		return new DecimalFormat("######0").format(longToBeFormatted);
	}
	public static String format(double doubleToBeFormatted, int n) {
		DecimalFormat df = null;
		// Only 0 and 1 get their own pattern; any other n, such as 5 or -1, falls back to two
		// decimals.
		switch (n) {
		case 0:
			df = new DecimalFormat("######0");
			break;
		case 1:
			df = new DecimalFormat("######0.0");
			break;
		default:
			df = new DecimalFormat("######0.00");
			break;
		}
		return df.format(doubleToBeFormatted);
	}

	public static String convertNumberFromHalfWidthToFullWidth(
			double halfWidthNumber) {
		// The text comes from String.valueOf, so 3.0 becomes "3.0", and a large value like 1.0E10
		// keeps its "E" unchanged in the output.
		return convertNumberFromHalfWidthToFullWidth(String
				.valueOf(halfWidthNumber));
	}

	public static String convertNumberFromHalfWidthToFullWidth(
			String halfWidthNumber) {
		int size = halfWidthNumber.length();
		StringBuilder stringBuilder = new StringBuilder(size);
		// Converts one character at a time; characters other than digits, '-' and '.' pass through
		// as they are.
		for (int i = 0; i < size; i++) {
			stringBuilder.append(convertDigitHalfWidthToFullWidth(String
					.valueOf(halfWidthNumber.charAt(i))));
		}
		return stringBuilder.toString();
	}

	public static String convertDigitHalfWidthToFullWidth(String digit) {
		if (digit.equals("0")) {
			// Each mapped character moves to the code point 0xFEE0 above its ASCII one; '0' (0x30)
			// becomes U+FF10, and '-' (0x2D) becomes U+FF0D.
			digit = "\uff10";
		} else if (digit.equals("1")) {
			digit = "\uff11";
		} else if (digit.equals("2")) {
			digit = "\uff12";
		} else if (digit.equals("3")) {
			digit = "\uff13";
		} else if (digit.equals("4")) {
			digit = "\uff14";
		} else if (digit.equals("5")) {
			digit = "\uff15";
		} else if (digit.equals("6")) {
			digit = "\uff16";
		} else if (digit.equals("7")) {
			digit = "\uff17";
		} else if (digit.equals("8")) {
			digit = "\uff18";
		} else if (digit.equals("9")) {
			digit = "\uff19";
		} else if (digit.equals("-")) {
			digit = "\uff0d";
		} else if (digit.equals(".")) {
			digit = "\uff0e";
		}
		return digit;
	}

	/**
	 * 邮箱正则式
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		return checkRegex(email, REGEX_EMAIL);
	}

	/**
	 * 手机号正则式
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean isPhone(String phone) {
		return checkRegex(phone, REGEX_PHONE);
	}

	/**
	 * 根据正则表达式验证字符串
	 * 
	 * @param str
	 *            待验证的字符串
	 * @param regexExpression
	 *            正则表达式
	 * @return
	 */
	public static boolean checkRegex(String str, String regexExpression) {
		Pattern p = Pattern.compile(regexExpression);
		Matcher m = p.matcher(str);
		// find() accepts a match anywhere inside str, not only the whole string; a null str
		// throws.
		return m.find();
	}

	/**
	 * 解码为utf-16
	 * 
	 * @param compressedStr
	 * @return
	 */
	public static String decode(String compressedStr) {
		return decode(compressedStr, "utf-16");
	}

	/**
	 * 按照 解压算法 进行解码
	 * 
	 * @param compressedStr
	 * @param encoding
	 * @return
	 */
	public static String decode(String compressedStr, String encoding) {
		// Uses two hex characters per byte, so an odd trailing character is ignored; "4F1A" gives
		// bytes 0x4F and 0x1A. Only uppercase digits are found in HEX_STRING, because indexOf
		// returns -1 for any other character.
		int length = compressedStr.length() / 2;
		byte[] compressedBytes = new byte[length];
		for (int i = 0; i < length; i++) {
			int intVal = HEX_STRING.indexOf(compressedStr.substring(2 * i, 2 * i + 1)) << 4;
			intVal += HEX_STRING.indexOf(compressedStr.substring(2 * i + 1, 2 * i + 2));
			compressedBytes[i] = (byte) intVal;
		}
		byte[] unCompressedBytes = Base64.decode(compressedBytes, Base64.DEFAULT);
		int intLen = unCompressedBytes.length;
		byte[] unCompressedKeyBytes = new byte[intLen];
		for (int i = 0; i < intLen; i++) {
			// With k = i + intLen, each byte loses 2k and gains 4k, both taken mod 256; for 3
			// bytes, index 0 uses k = 3, so it subtracts 6 and adds 12.
			unCompressedKeyBytes[i] = (byte) (((unCompressedBytes[i] - ((i + intLen) << 1)) & 0xff) + ((i + intLen) << 2 & 0xff));
		}
		String decodeKey = "";
		// Falls back to the platform default charset when the named one is not supported.
		if (Charset.isSupported(encoding)) {
			try {
				decodeKey = new String(unCompressedKeyBytes, encoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				decodeKey = new String(unCompressedKeyBytes);
			}
		} else {
			decodeKey = new String(unCompressedKeyBytes);
		}
		return decodeKey;
	}

	/**
	 * 编码, decode 的逆运算: 字符串按UTF-16取字节, 逐字节移位, Base64, 再转为十六进制
	 */
	public static String encode(String str) {
		byte[] keyBytes;
		try {
			// UTF-16BE writes no byte-order mark, and decode's default "utf-16" reads input
			// without one as big-endian, so the two match.
			keyBytes = str.getBytes("UTF-16BE");
		} catch (UnsupportedEncodingException e) {
			keyBytes = str.getBytes();
		}
		int intLen = keyBytes.length;
		byte[] shiftedBytes = new byte[intLen];
		for (int i = 0; i < intLen; i++) {
			// With k = i + intLen, adds 2k and subtracts 4k mod 256; once cut to a byte, this
			// undoes decode's shift.
			shiftedBytes[i] = (byte) (keyBytes[i] + ((i + intLen) << 1) - ((i + intLen) << 2 & 0xff));
		}
		// NO_WRAP keeps line breaks out of the Base64 output, so only Base64 characters get
		// hex-encoded.
		byte[] base64Bytes = Base64.encode(shiftedBytes, Base64.NO_WRAP);
		StringBuilder sb = new StringBuilder();
		for (byte b : base64Bytes) {
			// Each byte becomes two uppercase hex digits, high nibble first, which is the form
			// decode reads back.
			sb.append(HEX_STRING.charAt((b >> 4) & 0x0f)).append(HEX_STRING.charAt(b & 0x0f));
		}
		return sb.toString();
	}

	/** 异常的堆栈信息 */
	public static String printStackTraceToString(Throwable t) {
		// Writes the full trace, including causes, into memory instead of to standard error.
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}

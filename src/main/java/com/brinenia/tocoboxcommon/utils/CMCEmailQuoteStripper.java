/*
 * Cuts quoted replies, forwarded-message headers and signatures off the end of an email body.
 * stripEmailsQuote finds the first place where a date or a reply header matches the pattern built
 * by regularExpression. It cuts the text back to the end of the last non-blank line before that
 * place. It then cuts at the first "----" separator and at the localized default signature in each
 * language of LOCALES, and trims trailing newlines. The localized strings are read through
 * getString, which loads a resource string for a given language.
 */
package com.brinenia.tocoboxcommon.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.TheApp;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CMCEmailQuoteStripper {
	
	private static final String LOG_TAG = "CMCEmailQuoteStripper";

	/**
	 * Builds one alternation that matches where a quote starts: a yyyy/mm/dd date with time, a
	 * day-month-year or month-day-year date (English or Russian month names or numbers, optional
	 * weekday), a header block, or an "On <date> ... wrote:" line. A date written in the message
	 * itself matches too, so the kept text then ends at the line before it.
	 */
	private static String regularExpression() {
		String spacers = "[\\s,/\\.\\-]";
		
		// Matches times such as "9:05", "23:59:59" or "9:05 PM".
		String timePattern = "(?:[0-2])?[0-9]:[0-5][0-9](?::[0-5][0-9])?(?:(?:\\s)?[AP]M)?";
		
		// Day of week.
		String dayPattern = "(?:(?:Mon(?:day)?)|(?:Tue(?:sday)?)|(?:Wed(?:nesday)?)|(?:Thu(?:rsday)?)|(?:Fri(?:day)?)|(?:Sat(?:urday)?)|(?:Sun(?:day)?))";
		// Numerical day of month.
		String dayOfMonthPattern = "[0-3]?[0-9]"+spacers+"*(?:(?:th)|(?:st)|(?:nd)|(?:rd))?";

		// Month.
		String monthPattern = "(?:(?:Jan(?:uary)?)|(?:Feb(?:ruary)?)|(?:Mar(?:ch)?)|(?:Apr(?:il)?)|(?:May)|(?:Jun(?:e)?)|(?:Jul(?:y)?)|(?:Aug(?:ust)?)|(?:Sep(?:tember)?)|(?:Oct(?:ober)?)|(?:Nov(?:ember)?)|(?:Dec(?:ember)?)|(?:[0-1]?[0-9]))";
		// Russian month names, full or abbreviated, capitalized or not; like the English list it
		// also accepts a one- or two-digit month number.
		String monthPatternRu = "(?:(?:(?:Янв|янв)(?:аря)?)|(?:(?:Фев|фев)(?:раля)?)|(?:(?:Мар|мар)(?:та)?)|(?:(?:Апр|апр)(?:еля)?)|(?:(?:Мая|мая))|(?:(?:Июн|июн)(?:я)?)|(?:(?:Июл|июл)(?:я)?)|(?:(?:Авг|авг)(?:уста)?)|(?:(?:Сен|сен)(?:тября)?)|(?:(?:Окт|окт)(?:ября)?)|(?:(?:Ноя|ноя)(?:бря)?)|(?:(?:Дек|дек)(?:абря)?)|(?:[0-1]?[0-9]))";
		
		// Russian names are tried before the English ones.
		monthPattern = "(?:" + monthPatternRu + "|" + monthPattern + ")";
		// Year.
		String yearPattern = "(?:[1-2]?[0-9])[0-9][0-9]";

		// Date in yyyy/mm/dd.
		String yearMonDay_datePattern = yearPattern+spacers+"[0-3][0-9]"+spacers+"[0-3][0-9]";
		// Date in yyyy/mm/dd followed by time.
		String yearMonDayTime_datePattern = yearMonDay_datePattern+" "+timePattern;
		// Date as "D M YYYY" or "M D YYYY", optionally preceded by day of week.
		String datePattern = "(?:"+dayPattern+spacers+"+)?(?:(?:"+dayOfMonthPattern
				+spacers+"+"+monthPattern+")|";
		// The year after the day and month takes three or four digits, so both "5 Jan 2015" and
		// "Jan 5th, 2015" match.
		datePattern = datePattern+"(?:"+monthPattern+spacers+"+"+dayOfMonthPattern+"))"
				+spacers+"+"+yearPattern;
		
		// Date and time in either order.
		String dateTimePattern = "(?:"+yearMonDayTime_datePattern+"?)|(?:"+datePattern
				+"?)|(?:"+datePattern+"[\\s,]*(?:(?:at)|(?:@))?\\s*"+timePattern+")|(?:"+timePattern;
		dateTimePattern = dateTimePattern+"[\\s,]*(?:on)?\\s*"+datePattern+")";
		
		// Lead-in line.
		String leadInLine = "-+\\s*(?:Original(?:\\sMessage)?)?\\s*-+\\n";
		// A Date, Sent or Time header counts only when a date or time follows the colon.
		String dateLine = "(?:(?:date)|(?:sent)|(?:time)):\\s*" + dateTimePattern + ".*\\n";
		// From, subject, to and cc lines.
		String subjectOrAddressLine = "((?:from)|(?:subject)|(?:b?cc)|(?:to)):.*\\n";
		// A header block is an optional dashed line such as "----- Original Message -----"
		// followed by two to six From, Subject, To, Cc, Bcc, Date, Sent or Time lines; the (?i)
		// flag lets these labels match in any case.
		leadInLine = "(?i)(?:(?:"+leadInLine+")?" + "(?:(?:"+subjectOrAddressLine
				+")|(?:" + dateLine + ")){2,6})";

		// Reply line such as "On Mon, 5 Jan 2015, she wrote:".
		String gmailQuotedTextBeginning = "On\\s"+datePattern+".*wrote:\\n";
		
		String QUOTED_TEXT_BEGINNING = leadInLine + "|(?:" + gmailQuotedTextBeginning +")";
		
		String lineBegins = yearMonDayTime_datePattern+"|"+datePattern+"|"+QUOTED_TEXT_BEGINNING;
		lineBegins = "(?:"+lineBegins + ")";
		
		return lineBegins;
	}

	/**
	 * Begin/end pair of a match; NSNotFound equals the -1 that String.indexOf returns on a miss,
	 * so a miss shows as location() == NSNotFound.
	 */
	private static class NSRange {
		private int mBegin;
		private int mEnd;
		public static final int NSNotFound = -1; 
		public NSRange(int begin, int end) {
			mBegin = begin;
			mEnd   = end;
		}
		public int location() {
			return mBegin;
		}
	}

	/**
	 * Returns the first index characters; index 0 gives an empty string.
	 */
	private static String substringToIndex(String text, int index) {
		return (index == 0) ? "" : text.substring(0, index);
	}

	/**
	 * Range of the first occurrence; when search is absent the location is -1.
	 */
	private static NSRange rangeOfString(String text, String search) {
		int pos = text.indexOf(search);
		return new NSRange(pos, pos + search.length());
	}

	/**
	 * Compiles the expression on every call; returns null, not an NSNotFound range, when nothing
	 * matches.
	 */
	private static NSRange rangeOfFirstMatchInString(String expression, String text) {
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(text);
		if (matcher.find()) {
			return new NSRange(matcher.start(), matcher.end());
		}
		return null;
	}

	/**
	 * Start index of the first quote marker in text, or NSNotFound.
	 */
	private static int posCommonQuotes(String text) {
		String expression = regularExpression();
		NSRange searchRange = new NSRange(0, text.length());
		NSRange range = rangeOfFirstMatchInString(expression, text);
		if (range != null && range.location() != NSRange.NSNotFound) {
			return range.location();
		}
		return NSRange.NSNotFound;
	}
	
	/**
	 * Cuts at the first "----". The character just before the dashes, such as the newline ending
	 * the kept line, is dropped too, and dashes at index 0 or 1 leave an empty string. Text
	 * without dashes comes back unchanged.
	 */
	private static String stripTocoMailQuotes(String text) {
		String search = "----"; // toco mail quote
		NSRange range = rangeOfString(text, search);
		if (range.location() != NSRange.NSNotFound) {
			int index = range.location() - 1;
			index = index == -1 ? 0 : index;
			text = substringToIndex(text, index);
		}
		return text;
	}
	
	/**
	 * Reads one string in the given language. From Android 4.2 on it comes from a context of its
	 * own for that language, so the application resources keep their locale; before that the
	 * application resources are switched to the language for the read and then switched back.
	 */
	private static String getString(int resStringId, String locale) {
		Resources res = TheApp.getStaticApplicationContext().getResources();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Configuration conf = new Configuration(res.getConfiguration());
			conf.setLocale(new Locale(locale));
			return TheApp.getStaticApplicationContext().createConfigurationContext(conf).getString(resStringId);
		}
		Configuration conf = res.getConfiguration();
		Locale savedLocale = conf.locale;
		conf.locale = new Locale(locale);
		res.updateConfiguration(conf, null);
		String str = res.getString(resStringId);
		conf.locale = savedLocale;
		res.updateConfiguration(conf, null);
		return str;
	}
	
	private static final String[] LOCALES = {"en", "ar", "de", "es", "fr", "it", "nl", "pt", "ru", "sl", "zh"};
	
	/**
	 * Cuts once per language in turn, so the text ends before the earliest signature prefix found
	 * in any language; as in stripTocoMailQuotes, the character before the prefix is dropped.
	 */
	private static String stripAllSignatures(String text) {
		for (String locale : LOCALES) {
			String search = getString(R.string.signature_default, locale);
			// getting common signature part before %s
			int pos = search.indexOf("%s");
			// Only the fixed part before the %s placeholder is searched; a string without %s, or
			// starting with it, is used whole.
			if (pos > 0) {
				search = search.substring(0, pos);
			}
			NSRange range = rangeOfString(text, search);
			if (range.location() != NSRange.NSNotFound) {
				int index = range.location() - 1;
				index = index == -1 ? 0 : index;
				text = substringToIndex(text, index);
			}
		}
		return text;
	}
	
	/**
	 * True when text contains the fixed part of the localized messaging subject in any of LOCALES;
	 * stops at the first language found.
	 */
	public static boolean containsAllMessagingSubj(String text) {
		boolean ret = false;
		for (String locale : LOCALES) {
			String search = getString(R.string.messaging_subject, locale);
			// getting common subject part before %s
			int pos = search.indexOf("%s");
			if (pos > 0) {
				search = search.substring(0, pos);
			}
			if (text.contains(search)) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	public static String stripEmailsQuote(String text) {
		if (text == null) {
			return null;
		}
		
		// Example: for "Thanks\n\nOn Mon, 5 Jan 2015, she wrote:\n> hi" the match starts at "On",
		// index 8. The first loop stops at the newline at index 7, the second skips indexes 7 and
		// 6, and the text is cut to "Thanks".
		int posCommon = posCommonQuotes(text);
		// step back to the end of the previous line, skipping blank lines
		while (posCommon >= 0 && text.charAt(posCommon) != '\n') {
			posCommon--;
		}
		while (posCommon >= 0 && (text.charAt(posCommon) == '\n' || text.charAt(posCommon) == '\r' )) {
			posCommon--;
		}
		// No cut when nothing matched or the match lies on the first line, since the loops then
		// leave -1 or 0.
		if (posCommon > 0) {
			text = text.substring(0, posCommon + 1);
		}
		String stripped = TextUtils.removeNewLinesAtEnd(stripAllSignatures(stripTocoMailQuotes(text)));
		return stripped;
	}

}

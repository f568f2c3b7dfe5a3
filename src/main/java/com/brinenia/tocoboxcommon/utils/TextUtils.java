/*
 * Static helpers for mail text: joining and splitting address lists, extracting an address from
 * its display form, reading streams into strings, seeded character masking wrapped in web-safe
 * base64, adding or removing a link anchor, wrapping a body in a styled HTML page, converting HTML
 * to plain text, comparing recipient lists without regard to order, and replacing logins with
 * contact names. The methods keep no mutable state. Only the two constants are shared: xorkey
 * feeds encode and decode, and DEFAULT_HREFTEXT feeds the link helpers.
 */
package com.brinenia.tocoboxcommon.utils;

import android.text.Html;

import com.brinenia.tocoboxcommon.localstore.Contact;
import com.brinenia.tocoboxcommon.localstore.ContactStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Address;

public class TextUtils {

    private static final String LOG_TAG = TextUtils.class.getSimpleName();

    /**
     * Key used by both encode and decode; decode undoes encode only when both use this key and the
     * same seed.
     */
    private static final String xorkey = "";
    private static final String DEFAULT_HREFTEXT = "Tocomail";


    /**
     * Joins items with commas and no spaces, e.g. [a, b] gives "a,b"; a null list gives null and
     * an empty list gives an empty string.
     */
    public static String separate(List<String> arr) {
        String result;
        if(arr == null) {
            result = null;
        }
        else {
            result = "";
            for(int i = 0; i < arr.size(); i++) {
                result += arr.get(i);
                if(i < arr.size()-1) result += ",";
            }
        }
        return result;
    }

    /**
     * Same joining as separate(List) but with line breaks, e.g. [a, b] gives "a\nb".
     */
    public static String separateNewLine(List<String> arr) {
        String result;
        if(arr == null) {
            result = null;
        }
        else {
            result = "";
            for(int i = 0; i < arr.size(); i++) {
                result += arr.get(i);
                if(i < arr.size()-1) result += "\n";
            }
        }
        return result;
    }

    /**
     * Joins each Address's toString() with commas; a null element throws NullPointerException.
     */
    public static String separate(Address[] arr) {
        String result;
        if(arr == null) {
            result = null;
        }
        else {
            result = "";
            for(int i = 0; i < arr.length; i++) {
                result += arr[i].toString();
                if(i < arr.length-1) result += ",";
            }
        }
        return result;
    }

    /**
     * Joins two strings with a comma, dropping a null or empty side: ("a", null) gives "a", (null,
     * null) gives an empty string, ("a", "b") gives "a,b".
     */
    public static String separate(String s1, String s2) {
        String result;
        if(s1 == null || s2 == null || s1.length() == 0 || s2.length() == 0){
            if(s1 != null && s1.length() != 0) result = s1;
            else if(s2 != null && s2.length() != 0) result = s2;
            else  result = "";
        }
        else {
            result = s1+","+s2;
        }
        return result;
    }

    public static String parseEmail(String name_email) {
        int posBeg = name_email.indexOf("<");
        int i = name_email.substring(posBeg+1).indexOf(">");
        if(i != -1) {
            int posEnd = posBeg+1+i;
            if (posBeg != -1 && posEnd != -1 ) name_email = name_email.substring(posBeg+1, posEnd);
        }
        return name_email;
    }

    /**
     * Splits on both ',' and ';' without trimming, so "a, b;c" gives ["a", " b", "c"].
     * String.split drops trailing empty pieces, so "a," gives ["a"]. Null gives an empty list.
     */
    public static ArrayList<String> splitEmails(String str) {
        ArrayList<String> result = new ArrayList<String>();
        if(str != null) {
            String[] arr1 = str.split(",");
            for(String s : arr1) {
                String[] arr2 = s.split(";");
                for (String ss : arr2) {
                    result.add(ss);
                }
            }
        }
        return result;
    }

    /**
     * Reads to end of stream in 16 KB chunks and decodes the bytes with the platform default
     * charset. An IOException is printed and the bytes read so far are still returned. The stream
     * is not closed here.
     */
    public static String InputStreamToString(InputStream is) {
        String s;
        if(is == null) s = null;
        else {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] data = new byte[16384];
            try {
                int nRead = 0;
                while ((nRead = is.read(data, 0, data.length)) != -1) {
                      buffer.write(data, 0, nRead);
                }
                buffer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            s = new String(buffer.toByteArray());
        }
        return s;
    }

    /**
     * Reads roughly size bytes, or everything when size is -1. length shrinks so the last read
     * asks only for what remains. For size 20000, the first read asks for 16384; if it returns all
     * of them, 16384+16384 exceeds 20000, so the next read asks for 3616.
     */
    public static String InputStreamToString(InputStream is, int size) {
        String s;
        if(is == null) s = null;
        else if(size == -1) s = InputStreamToString(is);
        else {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] data = new byte[16384];
            int length = data.length;
            if(length > size) length = size;
            int readed = 0;
            try {
                int nRead = 0;
                // read runs before the readed < size test, so once size is reached the last pass
                // requests zero bytes and then the loop stops.
                while ((nRead = is.read(data, 0, length)) != -1 && readed < size) {
                    buffer.write(data, 0, nRead);
                    readed += nRead;
                    if(readed + length > size) {
                        length = size - readed;
                    }
                }
                buffer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            s = new String(buffer.toByteArray());
        }
        return s;
    }


    /**
     * XORs each char with the key char at (i + seed + text length) mod key length, so the key
     * offset depends on both the seed and the text length. Running it twice with the same key and
     * seed restores the text.
     */
    private static String XOR(String original, String key, int seed) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < original.length(); i++) {
            result.append((char)(original.charAt(i) ^ key.charAt((i+seed+original.length()) % key.length())));
        }
        return result.toString();
    }

    /**
     * Decodes web-safe base64, turns the bytes into a String with the default charset, then
     * unmasks with XOR. Malformed base64 is printed and null is returned.
     */
    public static String decode(String original, int sharedSeed) {
        String invisibleSymbolsString = null;
        if(original != null) {
            try {
                invisibleSymbolsString = TextUtils.XOR(new String(Base64.decodeWebSafe(original)), xorkey, sharedSeed);
            } catch (Base64DecoderException e) {
                e.printStackTrace();
            }
        }
        return invisibleSymbolsString;
    }

    /**
     * Reverse of decode: masks with XOR, takes the default-charset bytes, then applies web-safe
     * base64; null stays null.
     */
    public static String encode(String original, int sharedSeed) {
        if(original != null) return Base64.encodeWebSafe(TextUtils.XOR(original, xorkey, sharedSeed).getBytes(), false);
        else return original;
    }

    /**
     * Strips only trailing '\n' and '\r' characters, so "ab\r\n" gives "ab" and a string of only
     * line breaks gives an empty string; null throws.
     */
    public static String removeNewLinesAtEnd(String message) {
        int end = message.length() - 1;
        while(end >= 0 && (message.charAt(end) == '\n' || message.charAt(end) == '\r')) end--;
        message = message.substring(0,end+1);
        return message;
    }


    public static String removeSpaces(String message) {
        return message.replaceAll("", "_");
    }

    /**
     * Each branch first turns existing anchor forms back into plain text and then wraps every
     * occurrence, so repeated calls do not nest anchors. hrefText takes priority over the default
     * text. If neither appears, one anchor is appended after a blank line.
     */
    public static String makeHrefToTocomail(String message, String hrefText, String webRef) {
        if(message.contains(hrefText)) {
            message = message.replace("<a href=" + webRef + ">" + hrefText + "", hrefText);
            message = message.replace(hrefText, "<a href=" + webRef + ">" + hrefText + "");
        }
        else if(message.contains(DEFAULT_HREFTEXT)) {
            message = message.replace("<a href=" + webRef + ">" + DEFAULT_HREFTEXT +"</a>", DEFAULT_HREFTEXT);
            message = message.replace(DEFAULT_HREFTEXT, "<a href=" + webRef + ">" + DEFAULT_HREFTEXT +"</a>");
        }
        else {
            message += "\n\n<a href=" + webRef + ">" + DEFAULT_HREFTEXT + "</a>";
        }
        return message;
    }

    /**
     * Mirror of the first step of makeHrefToTocomail: it only turns anchors back into plain text;
     * null is returned as null.
     */
    public static String removeHrefToTocomail(String message, String hrefText, String webRef) {
        if(message != null) {
            if (message.contains(hrefText)) {
                message = message.replace("<a href=" + webRef + ">" + hrefText + "", hrefText);
            } else if (message.contains(DEFAULT_HREFTEXT)) {
                message = message.replace("<a href=" + webRef + ">" + DEFAULT_HREFTEXT + "</a>", DEFAULT_HREFTEXT);
            }
        }
        return message;
    }

    public static String makeHrefToTocomail(String message) {
        message = message.replace("", "<");
        message = message.replace("", ">");
        message = message.replace("", "\n");
        return message;
    }

    /**
     * Matches the whole string against Android's EMAIL_ADDRESS pattern; null throws.
     */
    public static boolean isEmail(String str) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }

    /**
     * Wraps the body in a fixed page whose viewport and CSS scale images and tables to the screen
     * width. Line breaks are stripped from the body, and a null body gives an empty content div.
     */
    public static String formatHTML(String body) {
        return "<html><head><meta name=\"viewport\" content=\"user-scalable=yes, width=100%, initial-scale=1, maximum-scale=1\"><style type=\"text/css\"> body {        width:98%;        margin:auto;        padding:0;        -webkit-text-size-adjust:auto;        -webkit-tap-highlight-color:rgba(0,0,0,0);        background-color:rgba(0,0,0,0);        color:#111eca;        font-family:'Comic Sans MS','Trebuchet MS',sans-serif;        font-size:24px;        word-wrap:break-word!important;        overflow:scroll;    }    table {        width:100%!important;    }    img {        max-width:100%!important;        height:auto!important;    }    div {        width:auto!important;        margin:auto!important;    }    </style></head><body    >" +
                "<div id=\"content\" style=\"background-color:transparent;\">" +
                (body == null ? "" : body.replace("\n", "")) +
                "" +
                "</body></html>";
    }


    /**
     * Checks that the lists have equal size and that each item of arr1 occurs in arr2;
     * multiplicity is not checked, so [a, a, b] and [a, b, b] count as equal. The same reference
     * or two nulls give true; exactly one null gives false.
     */
    public static boolean isArraysEquals(List<String> arr1, List<String> arr2) {
        boolean result = true;
        if(arr1 != arr2) {
            if(arr1 != null && arr2 != null && arr1.size() == arr2.size()) {
                for(String addr1 : arr1) {
                    boolean founded = false;
                    for(String addr2 : arr2) {
                        if(addr1.equals(addr2)) {
                            founded = true;
                            break;
                        }
                    }
                    if(!founded) {
                        result = false;
                        break;
                    }
                }
            }
            else result = false;
        }
        return result;
    }

    /**
     * Treats toField as one extra entry expected in arr1 unless arr2 already holds it, and matches
     * it by substring. E.g. arr1=[x, me], arr2=[x], toField="me": sizes 2 == 1+1, "me" contains
     * toField and x is found, so the result is true. Nulls give true only when both lists are
     * null.
     */
    public static boolean isArraysEquals(List<String> arr1, List<String> arr2, String toField) {
        boolean result = true;

        if(arr1 != null && arr2 != null) {
            if(arr2.contains(toField)) toField = null;
            if (arr1.size() == (toField == null ? 0 : 1) + arr2.size()) {
                for (String addr1 : arr1) {
                    boolean founded = false;
                    if (toField != null && addr1.contains(toField)) {
                        founded = true;
                    } else {
                        for (String addr2 : arr2) {
                            if (addr1.equals(addr2)) {
                                founded = true;
                                break;
                            }
                        }
                    }
                    if (!founded) {
                        result = false;
                        break;
                    }
                }
            } else result = false;
        } else result = arr1 == arr2;
        return result;
    }

    /**
     * Cuts off everything before "<body" so that head content such as style text is not turned
     * into output, then converts the rest to plain text; null passes through.
     */
    public static String fromHtml(String body) {
        if(body != null) {
            int indexBeginBody = body.indexOf("<body");
            if (indexBeginBody != -1) {
                body = body.substring(indexBeginBody);
                body = Html.fromHtml(body).toString();
            } else body = Html.fromHtml(body).toString();
        }
        return body;
    }

    /**
     * Line breaks become spaces, and each output line takes words/lines words. E.g. 7 words with
     * lines=3 gives 2 words per line, hence lines of 2, 2, 2 and 1 words. Fewer words than lines
     * puts one word on each line, lines=0 throws ArithmeticException, and a single word is
     * returned unchanged.
     */
    public static String createMultiline(String str, int lines) {
        String[] splited = str.replace("\n", " ").split(" ");
        if(splited.length != 1) {
            int wordInLine = splited.length / lines;
            int wordInCurrentLine = 0;
            String result = "";
            for(int i = 0; i < splited.length; i++) {
                result += splited[i];
                wordInCurrentLine++;
                if(i != splited.length - 1) {
                    if (wordInCurrentLine >= wordInLine) {
                        wordInCurrentLine = 0;
                        result += "\n";
                    } else {
                        result += " ";
                    }
                }
            }
            str = result;
        }
        return str;
    }

    /**
     * Own login becomes myContactName before the lookup, so the contact search then uses that name
     * rather than the login. Null contacts or a null login return login unchanged.
     */
    public static String changeToContactNames(ContactStore contacts, String login, String myLogin, String myContactName) {
        if(contacts != null && login != null) {
            if(myLogin != null && myContactName != null && login.equals(myLogin)) login = myContactName;
            if(contacts != null) {
                Contact c = contacts.findContactByLogin(login);
                if (c != null) login = c.getName();
            }
        }
        return login;
    }

    /**
     * Changes the list in place and returns it, so it must be mutable. The lookup uses the
     * original login, so a matching contact's name overrides myContactName.
     */
    public static List<String> changeToContactNames(ContactStore contacts, List<String> to_logins, String myLogin, String myContactName) {
        if(contacts != null && to_logins != null && to_logins.size() != 0) {
            for(int i = 0; i < to_logins.size(); i++) {
                String login = to_logins.get(i);
                if(myLogin != null && myContactName != null && login.equals(myLogin)) {
                    to_logins.set(i, myContactName);
                }
                if(contacts != null) {
                    Contact c = contacts.findContactByLogin(login);
                    if (c != null) {
                        to_logins.set(i, c.getName());
                    }
                }
            }
        }
        return to_logins;
    }


    public static String parseTextBody(String body) {
        String[] sp = body.split("");
        String result = "";
        for (String s: sp) {
            result += (parseTextBodyLine(s) + "");
        }
        return result;
    }

    /**
     * Finds the first URL that follows a space (http before https) or starts the line, wraps it in
     * an anchor up to the next space, then recurses. The wrapped URL now follows '=' or '>' rather
     * than a space, so it is not matched again and recursion moves on to later URLs.
     */
    private static String parseTextBodyLine(String body) {
        String result;
        int beginRef = body.indexOf(" http://");
        if(beginRef == -1) {
            beginRef = body.indexOf(" https://");
            if(beginRef == -1) {
                if(body.startsWith("http://") || body.startsWith("https://")) beginRef = 0;
                else return body;
            }
        }
        // Starts after the space and the scheme's first letters so the search reaches the URL's
        // end, not the space before it.
        int endRef = body.indexOf(" ", beginRef + 4);
        if(endRef == -1) endRef = body.length();
        // beginRef points at the preceding space, so +1 skips it unless the URL starts the line.
        String hrefText = body.substring(beginRef == 0 ? beginRef : beginRef + 1,endRef);
        result = (beginRef == 0 ? "" : body.substring(0,beginRef + 1)) + "<a href=" + hrefText + ">" + hrefText + "" + body.substring(endRef);
        result = parseTextBodyLine(result);
        return result;
    }
}

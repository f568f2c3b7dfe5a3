package com.brinenia.tocomailforgmail.localstore.xml;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the Atom entry that the contacts feed answers to a created contact. Only its id (the full
 * URL of the new contact) is kept. The element readers of ContactParser are shared (same package).
 */
public class ContactResponseParser
{
	// We don't use namespaces
	private static final String ns = null;

	public static class ContactResponseData
	{
		public String id;
	}

	/**
	 * Parses a single entry and always closes the stream, even when parsing throws.
	 */
	public static ContactResponseData parse(InputStream in) throws XmlPullParserException, IOException
	{
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			parser.nextTag();
			return readEntry(parser);
		}
		finally
		{
			in.close();
		}
	}

	private static ContactResponseData readEntry(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		parser.require(XmlPullParser.START_TAG, ns, "entry");
		ContactResponseData result = new ContactResponseData();

		while (parser.next() != XmlPullParser.END_TAG)
		{
			if (parser.getEventType() != XmlPullParser.START_TAG)
			{
				continue;
			}
			if (parser.getName().equalsIgnoreCase("id"))
			{
				result.id = ContactParser.readId(parser);
			}
			else
			{
				ContactParser.skip(parser);
			}
		}
		return result;
	}
}

/*
 * Parses a contacts feed from an XML stream into Contact objects using a pull parser. parse
 * positions the parser on the root "feed" element. readFeed then hands each child "entry" to
 * readEntry and skips every other child. readEntry gathers the title, id, every gd:email address
 * and a photo link (through a LinkData) into locals, then builds one Contact per address with the
 * store factory. Each read helper starts on its own start tag and leaves the parser on the
 * matching end tag, which lets the enclosing loops simply call next(). Contacts whose login is
 * null are dropped, and the input stream is closed whether or not parsing succeeds.
 */
package com.brinenia.tocomailforgmail.localstore.xml;

import android.util.Xml;

import com.brinenia.tocoboxcommon.localstore.Contact;
import com.brinenia.tocomailforgmail.localstore.MyStoreFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContactParser
{
	private static String LOG_TAG = "ContactParser";
    // We don't use namespaces
    private static final String ns = null;
 
    /**
     * The stream is always closed in the finally block, so callers must not reuse it; a root
     * element other than "feed" makes readFeed's require() throw XmlPullParserException.
     */
    public static ArrayList<Contact> parse(InputStream in) throws XmlPullParserException, IOException
    {
        try
        {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the stream itself.
            parser.setInput(in, null);
            // Skips the prolog and whitespace so the parser sits on the root start tag that
            // readFeed requires.
            parser.nextTag();
            ArrayList<Contact> result = readFeed(parser);
            // An explicit iterator is used because removing inside a for-each loop would throw
            // ConcurrentModificationException; a null login comes from a gd:email without an
            // "address" attribute.
            Iterator<Contact> iter = result.iterator();
            while(iter.hasNext())
            {
            	Contact c = iter.next();
            	if(c.getLogin()== null)
            	{
            		iter.remove();
            	}
            }
            return result;
        }
        finally
        {
            in.close();
        }
    }
 
    private static ArrayList<Contact> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ArrayList<Contact> entries = new ArrayList<Contact>();
 
        parser.require(XmlPullParser.START_TAG, ns, "feed");
        // Each child is consumed through its own end tag by readEntry or skip, so the first
        // END_TAG seen at this level is the closing feed tag.
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            String name = parser.getName();
            // Starts by looking for the entry tag
            if (name.equalsIgnoreCase("entry"))
            {
                entries.addAll(readEntry(parser));
            }else
            {
                skip(parser);
            }
        }
        return entries;
    }
 
 

	private static ArrayList<Contact> readEntry(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        parser.require(XmlPullParser.START_TAG, ns, "entry");
        ArrayList<String> contactLogin	= new ArrayList<String>();
        String			contactName		= null;
        String			contactId		= null;
        LinkData		linkData		= new LinkData();

        
        // When a tag repeats, the later value wins for title, id and photo link, while every
        // gd:email adds another login.
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            String name = parser.getName();
            if (name.equalsIgnoreCase("title"))
            {
            	contactName = readName(parser);            	
            }
            else if (name.equalsIgnoreCase("id"))
            {
            	contactId = readId(parser);
            }
            else if (name.equalsIgnoreCase("gd:email"))
            {
            	contactLogin.add(readLogin(parser));
            	
            } else if(name.equalsIgnoreCase("link"))
            {
            		readLink(parser, linkData);
            }else
            {
            	skip(parser);
            }
        }
        
        // One contact per e-mail address of the entry
        ArrayList<Contact> result = new ArrayList<Contact>();
        // For example, an entry with two gd:email tags yields two Contacts that share id, name and
        // avatar, and an entry with none yields no Contact at all.
        for (String l : contactLogin)
        {
        	result.add(MyStoreFactory.getInstance().createContact(contactId, l, contactName, linkData.getAvatarRef()));
        }
        return result;
    }
 

	private static String readName(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		parser.require(XmlPullParser.START_TAG, ns, "title");
		String title = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "title");
		return title;
	}


    protected static String readId(XmlPullParser parser) throws IOException, XmlPullParserException
    {
    	parser.require(XmlPullParser.START_TAG, ns, "id");
        String id = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "id");
        return id;
    }
    
    private static String readLogin(XmlPullParser parser) throws IOException, XmlPullParserException
	{
        parser.require(XmlPullParser.START_TAG, ns, "gd:email");
        String result = null;
        // The first attribute named "address" (in any letter case) wins; if there is none, the
        // result stays null and parse later drops that contact.
        for(int i = 0; i<parser.getAttributeCount(); i++)
        {
        	if(parser.getAttributeName(i).equalsIgnoreCase("address"))
        	{
        		result = parser.getAttributeValue(i);
        		break;
        	}
        }
        
        // Consumes any text content so the parser lands on the gd:email end tag, which the next
        // line requires.
        readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "gd:email");
        return result;
	}

    
    /**
	 * Stores the photo link of the entry, if any, in linkData.
	 * @return always null
	 */
	protected static String readLink(XmlPullParser parser, LinkData linkData) throws IOException, XmlPullParserException
	{
		parser.require(XmlPullParser.START_TAG, ns, "link");
		String result = null;
		HashMap<String,String> attrHash = new HashMap<String,String>();
		for(int i = 0; i<parser.getAttributeCount(); i++)
		{
			attrHash.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		
		if((attrHash.containsKey("rel")) && (attrHash.get("rel").equals("http://schemas.google.com/contacts/2008/rel#photo"))
				&& (attrHash.containsKey("type")) && (attrHash.get("type").equals("image/*"))
				&& attrHash.containsKey("href"))
		{
			String av = attrHash.get("href");
			linkData.setAvatarRef(av);
		}
		
		readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "link");
		return result;
	}
	
    /**
     * Returns "" for an empty element: for <title>Ann</title>, next() gives TEXT "Ann" and
     * nextTag() moves to </title>, while for <title/> next() is already the END_TAG; either way
     * the parser ends on the end tag, and a child element inside would make the caller's require()
     * fail.
     */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT)
        {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
 
    /**
     * Consumes a whole subtree, nested elements included, and ends on its end tag; it throws
     * IllegalStateException unless the parser sits on a start tag.
     */
    protected static void skip(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        if (parser.getEventType() != XmlPullParser.START_TAG)
        {
            throw new IllegalStateException();
        }
        // Depth counting: for <a><b/></a> the depth goes 1, 2 at <b>, 1 at </b>, 0 at </a>, and
        // the loop stops there; text events leave depth unchanged.
        int depth = 1;
        while (depth != 0)
        {
            switch (parser.next())
            {
            	case XmlPullParser.END_TAG:
            		depth--;
            		break;
            	case XmlPullParser.START_TAG:
            		depth++;
            		break;
            }
        }
    }
}

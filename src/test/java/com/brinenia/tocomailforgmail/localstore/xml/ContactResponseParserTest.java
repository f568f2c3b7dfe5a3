/*
 * Feeds ContactResponseParser a full Atom entry of the kind returned when a contact is created,
 * with etag, category, photo link, name and email around the id. The test checks that the parsed
 * data holds exactly the text of the entry's id element.
 */
package com.brinenia.tocomailforgmail.localstore.xml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactResponseParserTest {

	@Test
	public void readsTheIdOfTheCreatedEntry() throws Exception {
		String id = "http://www.google.com/m8/feeds/contacts/kid%40example.com/base/5a1b2c3d";
		String xml = "<?xml version='1.0' encoding='UTF-8'?>"
				+ "<entry xmlns='http://www.w3.org/2005/Atom' xmlns:gd='http://schemas.google.com/g/2005' gd:etag='&quot;Q3c7&quot;'>"
				+ "<id>" + id + "</id>"
				+ "<updated>2024-03-01T10:00:00.000Z</updated>"
				+ "<category scheme='http://schemas.google.com/g/2005#kind' term='http://schemas.google.com/contact/2008#contact'/>"
				+ "<title>Granny</title>"
				+ "<link rel='http://schemas.google.com/contacts/2008/rel#photo' type='image/*' href='" + id + "/photo'/>"
				+ "<gd:name><gd:fullName>Granny</gd:fullName></gd:name>"
				+ "<gd:email rel='http://schemas.google.com/g/2005#work' primary='true' address='granny@example.com'/>"
				+ "</entry>";

		// The string is encoded as UTF-8 to match the encoding in its XML declaration.
		ContactResponseParser.ContactResponseData data =
				ContactResponseParser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));

		assertEquals(id, data.id);
	}
}

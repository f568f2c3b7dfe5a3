// Part of the stand-in of Google's servers (see StandIns): a small working Google Contacts feed (GData v3, Atom)
// that keeps each account's contacts in memory. It answers, for an access token with the contacts scope:
//   GET  /m8/feeds/contacts/{user}/full[?max-results=N&start-index=I]  the feed (default 25 entries a page)
//   POST /m8/feeds/contacts/{user}/full                                 create: 201 with the new entry
//   GET  /m8/feeds/contacts/{user}/full/{id}                            one entry
//   PUT  /m8/feeds/contacts/{user}/full/{id}                            replace it: 200 with the entry
//   GET  /m8/feeds/photos/media/{user}/{id}                             the contact's photo (404 without one)
//   PUT  /m8/feeds/photos/media/{user}/{id}                             set it (Content-Type image/...)
// {user} is "default" or the token's own account. A contact keeps what the app writes: its name (gd:name/
// gd:fullName, else the Atom title), its gd:email and gd:im elements (all their attributes) and its photo.
// Entries are written as Google wrote them: Atom as the default namespace, the "gd:" prefix, the entry id
// http://www.google.com/m8/feeds/contacts/{user}/base/{id} and a photo link to the photos feed.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ContactsFeed {
	static final String ATOM = "http://www.w3.org/2005/Atom";
	static final String GD = "http://schemas.google.com/g/2005";

	/** One contact of an account. */
	public static final class Contact {
		final String id;
		String name;
		List<Map<String, String>> emails;
		List<Map<String, String>> ims;
		byte[] photo;
		long updated = System.currentTimeMillis();

		Contact(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public List<String> getAddresses() {
			List<String> a = new ArrayList<String>();
			for (Map<String, String> e : emails)
				a.add(e.get("address"));
			return a;
		}

		public byte[] getPhoto() {
			return photo;
		}
	}

	private final Map<String, LinkedHashMap<String, Contact>> mAccounts = new HashMap<String, LinkedHashMap<String, Contact>>();
	private final Tokens mTokens;
	private final SecureRandom mRandom = new SecureRandom();

	ContactsFeed(Tokens tokens) {
		mTokens = tokens;
	}

	private LinkedHashMap<String, Contact> of(String account) {
		LinkedHashMap<String, Contact> contacts = mAccounts.get(account.toLowerCase());
		if (contacts == null)
			mAccounts.put(account.toLowerCase(), contacts = new LinkedHashMap<String, Contact>());
		return contacts;
	}

	/** The account's contacts, oldest first. */
	public synchronized List<Contact> list(String account) {
		return new ArrayList<Contact>(of(account).values());
	}

	/** Adds a contact with one primary e-mail address and, if photo is not null, that photo. */
	public synchronized Contact add(String account, String name, String address, byte[] photo) {
		Map<String, String> email = new LinkedHashMap<String, String>();
		email.put("rel", GD + "#other");
		email.put("primary", "true");
		email.put("address", address);
		Contact c = create(account, name, Collections.singletonList(email), new ArrayList<Map<String, String>>());
		c.photo = photo;
		return c;
	}

	private synchronized Contact create(String account, String name, List<Map<String, String>> emails, List<Map<String, String>> ims) {
		Contact c = new Contact(Long.toHexString(mRandom.nextLong() >>> 4));
		c.name = name;
		c.emails = emails;
		c.ims = ims;
		of(account).put(c.id, c);
		return c;
	}

	void handle(HttpExchange x) throws Exception {
		Tokens.Grant g = GoogleServer.authorized(x, mTokens);
		if (g == null)
			return;
		if (!g.allows(Tokens.CONTACTS_SCOPE)) {
			GoogleServer.send(x, 403, "text/plain", "Insufficient permission".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String[] s = x.getRequestURI().getRawPath().split("/");
		boolean photo = s.length == 7 && s[3].equals("photos") && s[4].equals("media");
		boolean feed = (s.length == 6 || s.length == 7) && s[3].equals("contacts") && s[5].equals("full");
		if (!photo && !feed) {
			GoogleServer.send(x, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String user = URLDecoder.decode(photo ? s[5] : s[4], StandardCharsets.UTF_8);
		if (!user.equals("default") && !user.equalsIgnoreCase(g.email)) {
			GoogleServer.send(x, 403, "text/plain", "You don't have access to this feed".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String account = g.email;
		String method = x.getRequestMethod();
		String id = (s.length == 7) ? s[6] : null;
		Contact c;
		synchronized (this) {
			c = (id == null) ? null : of(account).get(id);
		}
		if (id != null && c == null) {
			GoogleServer.send(x, 404, "text/plain", "Contact not found.".getBytes(StandardCharsets.UTF_8));
		} else if (feed && id == null && method.equals("GET")) {
			Map<String, String> p = GoogleServer.params(x.getRequestURI().getRawQuery());
			atom(x, 200, feed(account, p.containsKey("max-results") ? Integer.parseInt(p.get("max-results")) : 25,
					p.containsKey("start-index") ? Integer.parseInt(p.get("start-index")) : 1));
		} else if (feed && (method.equals("POST") && id == null || method.equals("PUT") && id != null)) {
			Element e = parseEntry(GoogleServer.body(x));
			List<Map<String, String>> emails = e == null ? null : elements(e, "email");
			for (int i = 0; emails != null && i < emails.size(); i++)
				if (emails.get(i).get("address") == null)
					emails = null;
			if (emails == null) {
				GoogleServer.send(x, 400, "text/plain", "Invalid contact entry".getBytes(StandardCharsets.UTF_8));
				return;
			}
			synchronized (this) {
				if (c == null)
					c = create(account, name(e), emails, elements(e, "im"));
				else {
					c.name = name(e);
					c.emails = emails;
					c.ims = elements(e, "im");
					c.updated = System.currentTimeMillis();
				}
			}
			atom(x, id == null ? 201 : 200, entry(account, c, true));
		} else if (feed && method.equals("GET")) {
			atom(x, 200, entry(account, c, true));
		} else if (photo && method.equals("GET")) {
			if (c.photo == null)
				GoogleServer.send(x, 404, "text/plain", "Photo not found".getBytes(StandardCharsets.UTF_8));
			else
				GoogleServer.send(x, 200, (c.photo.length > 1 && (c.photo[0] & 0xff) == 0xff) ? "image/jpeg" : "image/png", c.photo);
		} else if (photo && method.equals("PUT")) {
			String type = x.getRequestHeaders().getFirst("Content-Type");
			byte[] bytes = GoogleServer.body(x);
			if (type == null || !type.startsWith("image/") || bytes.length == 0) {
				GoogleServer.send(x, 400, "text/plain", "Invalid photo".getBytes(StandardCharsets.UTF_8));
				return;
			}
			synchronized (this) {
				c.photo = bytes;
				c.updated = System.currentTimeMillis();
			}
			GoogleServer.send(x, 200, null, new byte[0]);
		} else {
			GoogleServer.send(x, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void atom(HttpExchange x, int code, String xml) throws IOException {
		GoogleServer.send(x, code, "application/atom+xml; charset=UTF-8", ("<?xml version='1.0' encoding='UTF-8'?>" + xml).getBytes(StandardCharsets.UTF_8));
	}

	/** The posted entry (namespace-aware), or null if it isn't an Atom entry. */
	private static Element parseEntry(byte[] body) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element e = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
			return (ATOM.equals(e.getNamespaceURI()) && "entry".equals(e.getLocalName())) ? e : null;
		} catch (Exception ex) {
			return null;
		}
	}

	private static String name(Element entry) {
		NodeList n = entry.getElementsByTagNameNS(GD, "fullName");
		if (n.getLength() == 0)
			n = entry.getElementsByTagNameNS(ATOM, "title");
		return (n.getLength() == 0) ? "" : n.item(0).getTextContent().trim();
	}

	/** The attributes of each gd:{localName} element. */
	private static List<Map<String, String>> elements(Element entry, String localName) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		NodeList n = entry.getElementsByTagNameNS(GD, localName);
		for (int i = 0; i < n.getLength(); i++) {
			Map<String, String> attrs = new LinkedHashMap<String, String>();
			NamedNodeMap a = n.item(i).getAttributes();
			for (int k = 0; k < a.getLength(); k++) {
				Node attr = a.item(k);
				if (attr.getNamespaceURI() == null)
					attrs.put(attr.getNodeName(), attr.getNodeValue());
			}
			list.add(attrs);
		}
		return list;
	}

	private synchronized String feed(String account, int max, int start) {
		List<Contact> all = list(account);
		StringBuilder b = new StringBuilder("<feed xmlns='" + ATOM + "' xmlns:openSearch='http://a9.com/-/spec/opensearch/1.1/' xmlns:gd='" + GD + "'>");
		b.append("<id>").append(esc(account)).append("</id><updated>").append(Instant.now()).append("</updated>");
		b.append("<category scheme='" + GD + "#kind' term='http://schemas.google.com/contact/2008#contact'/>");
		b.append("<title>Contacts</title><author><email>").append(esc(account)).append("</email></author>");
		b.append("<openSearch:totalResults>").append(all.size()).append("</openSearch:totalResults><openSearch:startIndex>")
				.append(start).append("</openSearch:startIndex><openSearch:itemsPerPage>").append(max).append("</openSearch:itemsPerPage>");
		for (int i = start - 1; i >= 0 && i < all.size() && i < start - 1 + max; i++)
			b.append(entry(account, all.get(i), false));
		return b.append("</feed>").toString();
	}

	private static String entry(String account, Contact c, boolean standalone) {
		String user = URLEncoder.encode(account, StandardCharsets.UTF_8);
		StringBuilder b = new StringBuilder("<entry");
		if (standalone)
			b.append(" xmlns='" + ATOM + "' xmlns:gd='" + GD + "'");
		b.append("><id>http://www.google.com/m8/feeds/contacts/").append(user).append("/base/").append(c.id).append("</id>");
		b.append("<updated>").append(Instant.ofEpochMilli(c.updated)).append("</updated>");
		b.append("<category scheme='" + GD + "#kind' term='http://schemas.google.com/contact/2008#contact'/>");
		b.append("<title>").append(esc(c.name)).append("</title>");
		b.append("<link rel='http://schemas.google.com/contacts/2008/rel#photo' type='image/*' href='https://www.google.com/m8/feeds/photos/media/")
				.append(user).append('/').append(c.id).append("'/>");
		for (String rel : new String[] {"self", "edit"})
			b.append("<link rel='").append(rel).append("' type='application/atom+xml' href='https://www.google.com/m8/feeds/contacts/")
					.append(user).append("/full/").append(c.id).append("'/>");
		if (!c.name.isEmpty())
			b.append("<gd:name><gd:fullName>").append(esc(c.name)).append("</gd:fullName></gd:name>");
		for (Map<String, String> e : c.emails)
			b.append(element("gd:email", e));
		for (Map<String, String> e : c.ims)
			b.append(element("gd:im", e));
		return b.append("</entry>").toString();
	}

	private static String element(String name, Map<String, String> attrs) {
		StringBuilder b = new StringBuilder("<").append(name);
		for (Map.Entry<String, String> a : attrs.entrySet())
			b.append(' ').append(a.getKey()).append("='").append(esc(a.getValue())).append('\'');
		return b.append("/>").toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}
}

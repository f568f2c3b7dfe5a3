/*
 * Keeps the account's contact list in step with the Google Contacts feed over HTTP. A refresh
 * downloads the whole feed, parses it into Contact objects, replaces and flushes the store's list,
 * and saves the raw XML to a file. Creating posts a new Atom entry built with XmlSerializer, while
 * editing and the delete path each GET the contact's entry, change it as a DOM tree, and PUT the
 * whole entry back. Every operation wraps its work in a ProcessRunnable given to
 * TokenManager.checkToken, and hands that same runnable to tokenIsInvalid on a 401 reply or an
 * IOException. The background step yields a boolean that reaches mStore or the caller's listener
 * only in onPostExecute.
 */
package com.brinenia.tocomailforgmail.localstore;

import android.util.Xml;

import com.markupartist.android.widget.IOnRefreshCompleteListener;
import com.brinenia.tocoboxcommon.localstore.Contact;
import com.brinenia.tocoboxcommon.localstore.Contact.ContactData;
import com.brinenia.tocoboxcommon.localstore.ContactStore.OnContactRequestListener;
import com.brinenia.tocoboxcommon.utils.AsyncBrineniaTask;
import com.brinenia.tocoboxcommon.utils.DebugMonitor;
import com.brinenia.tocoboxcommon.utils.DebugMonitor.DebugType;
import com.brinenia.tocoboxcommon.utils.FileUtils;
import com.brinenia.tocoboxcommon.utils.LogUtils;
import com.brinenia.tocomailforgmail.TFGMainApp;
import com.brinenia.tocomailforgmail.localstore.xml.ContactParser;
import com.brinenia.tocomailforgmail.localstore.xml.ContactResponseParser;
import com.brinenia.tocomailforgmail.localstore.xml.ContactResponseParser.ContactResponseData;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager;
import com.brinenia.tocomailforgmail.network.oauth2.TokenManager.ProcessRunnable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Syncs the user's contacts with the Google Contacts feed. Each operation goes through
 * TokenManager.checkToken as a ProcessRunnable and does its HTTP work in an AsyncBrineniaTask. The
 * task's result reaches the store or listener in onPostExecute.
 */
public class ContactUserStoreUpdater extends ContactStoreUpdater {
	private static final String LOG_TAG = "ContactUserStoreUpdater";

	/**
	 * Has no body: every connection and stream here is a local of one task, so nothing is held
	 * between calls.
	 */
	@Override
	public void close() {
	}

	/**
	 * Starts a full download of the contact feed, with refreshThis passed to the store so it can
	 * tell whether a refresh is already running for it.
	 */
	@Override
	public void UpdateFromNetwork(final IOnRefreshCompleteListener refreshThis) {
		// The work is deferred to Process, which TokenManager runs when it is ready to;
		// getProcessName only supplies a label for this process.
		TokenManager.getInstance().checkToken(new ProcessRunnable() {
			@Override
			public String getProcessName() {
				return "ContactUserStoreUpdater UpdateFromNetwork()";
			}

			@Override
			public void Process() {
				LogUtils.i("ContactUserStoreUpdater.UpdateFromNetwork", "begin");
				// Returns before any task is created when the store reports an update already in
				// progress, so this call never reaches UpdateComplite.
				if (mStore.isUpdatingNow(refreshThis))
					return;
				// Kept in a local because inside the anonymous task `this` means the task;
				// tokenIsInvalid needs the runnable itself.
				ProcessRunnable processRunnable = this;
				new AsyncBrineniaTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						boolean result = false;

						DebugMonitor.setValue(DebugType.CONTACT_UPDATING, "contacts updating...");

						// With no token the task returns false without touching the network, and
						// onPostExecute then reports UpdateComplite(false).
						if (TokenManager.getInstance().getAuthToken() == null) {
							DebugMonitor.setValue(DebugType.CONTACT_UPDATING, "contacts updating - fail (auth_token==null)");
							return result;
						}

						try {
							URL contacts_url;
							// The token travels as a query parameter, and only one request is made
							// with max-results=1000; no further pages are fetched.
							contacts_url = new URL("https://www.google.com/m8/feeds/contacts/" + "default/full" + "?access_token=" + TokenManager.getInstance().getAuthToken() + "&max-results=1000");
							HttpURLConnection urlConnection = (HttpURLConnection) contacts_url.openConnection();

							// getResponseCode sends the request (a GET, since no method is set)
							// and blocks until the status line arrives.
							int serverCode = urlConnection.getResponseCode();
							// read the output from the server
							if (serverCode == HttpURLConnection.HTTP_OK) {
								LogUtils.i("ContactUserStoreUpdater.UpdateFromNetwork", "query ok");
								InputStream in = urlConnection.getInputStream();
								// The body is buffered once into a byte array because it is read
								// twice: once by ContactParser and once as text for the log and
								// the saved file.
								ByteArrayOutputStream toread = new ByteArrayOutputStream();
								IOUtils.copy(in, toread);
								byte[] inputBytes = toread.toByteArray();
								// Two separate streams over the same bytes, because each keeps its
								// own read position; reusing one would leave the second reader at
								// end of data.
								ByteArrayInputStream toreadStream = new ByteArrayInputStream(inputBytes);
								ByteArrayInputStream inForXML = new ByteArrayInputStream(inputBytes);
								DebugMonitor.setValue(DebugType.CONTACT_UPDATING, "contacts updating... parsing");
								ArrayList<Contact> fromServerContacts = ContactParser.parse(toreadStream);
								DebugMonitor.setValue(DebugType.CONTACT_UPDATING, "contacts updating... adding");
								// Replaces the account store's whole list with the parsed contacts
								// and flushes it, all on the background thread; contacts missing
								// from this download are not kept.
								MyStoreFactory.getContactUserStoreInstance(TFGMainApp.getStaticApplicationContext(), mStore.getDefaultAccount()).setContactList(fromServerContacts).flush(TFGMainApp.getStaticApplicationContext());
								DebugMonitor.setValue(DebugType.CONTACT_UPDATING, "contacts updating... writing to file");
								// readResponse turns the second copy into a string, which is
								// logged and written to contacts.xml.
								String str = readResponse(inForXML);
								LogUtils.e("ContactUserStoreUpdater", "XML>\n" + str);
								FileUtils.writeStringAsFile(str, "contacts.xml");

								toreadStream.close();
								inForXML.close();
								in.close();
								// true only when parsing, storing and the file write all finished
								// without an exception.
								result = true;
							} else if (serverCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
								DebugMonitor.setValue(DebugType.CONTACT_UPDATING, "contacts updating - fail (serverCode == 401)");
								// A 401 hands this runnable to the token manager; result stays
								// false.
								TokenManager.getInstance().tokenIsInvalid(processRunnable);
								LogUtils.e("ContactUserStoreUpdater", "Server auth error: " + readResponse(urlConnection.getErrorStream()));
							} else {
								DebugMonitor.setValue(DebugType.CONTACT_UPDATING, "contacts updating - fail (serverCode == " + serverCode + ")");
								// Server returned HTTP error code.
								LogUtils.e("ContactUserStoreUpdater", "Server returned the following error code: " + serverCode);
							}
						} catch (MalformedURLException e) {
							// MalformedURLException is a subclass of IOException, so it must be
							// caught before the IOException clause; both mark the token invalid.
							e.printStackTrace();

							DebugMonitor.setValue(DebugType.CONTACT_UPDATING, "contacts updating - fail (MalformedURLException)", e);
							TokenManager.getInstance().tokenIsInvalid(processRunnable);
						} catch (IOException e) {
							e.printStackTrace();

							DebugMonitor.setValue(DebugType.CONTACT_UPDATING, "contacts updating - fail (IOException)", e);
							TokenManager.getInstance().tokenIsInvalid(processRunnable);
						} catch (XmlPullParserException e) {
							// A parse failure leaves the token alone, unlike the network failures
							// above; the store is not replaced because the exception is thrown
							// before setContactList.
							e.printStackTrace();

							DebugMonitor.setValue(DebugType.CONTACT_UPDATING, "contacts updating - fail (XmlPullParserException)", e);
						}
						return result;
					}

					@Override
					protected void onPostExecute(final Boolean result) {
						// Adapters are refreshed only when the background step returned true;
						// otherwise updateResult stays false.
						boolean updateResult = false;
						if (result)
							updateResult = mStore.updateAdapters();

						DebugMonitor.setValue(DebugType.CONTACT_UPDATING, "contacts updating - success");

						// Passes the adapter outcome, so a failed download is reported as false.
						mStore.UpdateComplite(updateResult);
					}
				}.NetworkQueryExecute();
			}
		});
	}

	/**
	 * Posts a new contact built from contactData's name and email, then tells listener whether the
	 * server answered 201 Created.
	 */
	@Override
	public void CreateContact(final ContactData contactData, final OnContactRequestListener listener) {
		TokenManager.getInstance().checkToken(new ProcessRunnable() {
			@Override
			public String getProcessName() {
				return "ContactUserStoreUpdater CreateContact()";
			}

			@Override
			public void Process() {
				ProcessRunnable processRunnable = this;
				new AsyncBrineniaTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						boolean result = false;
						// With no token the listener receives false and no request is made.
						if (TokenManager.getInstance().getAuthToken() == null) {
							return result;
						}
						try {
							URL contacts_url;
							contacts_url = new URL("https://www.google.com/m8/feeds/contacts/" + "default/full" + "?access_token=" + TokenManager.getInstance().getAuthToken());
							HttpURLConnection urlConnection = (HttpURLConnection) contacts_url.openConnection();
							// POST with the GData-Version 3.0 header and an Atom content type; the
							// output stream is opened before the XML is built and receives the
							// body in a single write.
							urlConnection.setDoInput(true);
							urlConnection.setDoOutput(true);
							urlConnection.setRequestMethod("POST");
							urlConnection.setRequestProperty("GData-Version", "3.0");
							urlConnection.setRequestProperty("Content-Type", "application/atom+xml; charset=UTF-8; type=feed");
							OutputStream os = urlConnection.getOutputStream();
							// The prefixes are written as part of the tag names with an empty
							// namespace, and the xmlns:atom and xmlns:gd attributes on the root
							// bind them.
							XmlSerializer xml = Xml.newSerializer();
							StringWriter writer = new StringWriter();
							xml.setOutput(writer);
							xml.startDocument("UTF-8", true);
							xml.startTag("", "atom:entry");
							xml.attribute("", "xmlns:atom", "http://www.w3.org/2005/Atom");
							xml.attribute("", "xmlns:gd", "http://schemas.google.com/g/2005");
							// The category element marks the entry as a contact kind.
							xml.startTag("", "atom:category");
							xml.attribute("", "scheme", "http://schemas.google.com/g/2005#kind");
							xml.attribute("", "term", "http://schemas.google.com/contact/2008#contact");
							xml.endTag("", "atom:category");
							xml.startTag("", "gd:name");
							xml.startTag("", "gd:fullName");
							xml.text(contactData.mContactName);
							xml.endTag("", "gd:fullName");
							xml.endTag("", "gd:name");
							xml.startTag("", "gd:email");
							xml.attribute("", "rel", "http://schemas.google.com/g/2005#work");
							xml.attribute("", "primary", "true");
							xml.attribute("", "address", contactData.mContactEmail);
							xml.attribute("", "displayName", contactData.mContactName);
							xml.endTag("", "gd:email");
							xml.startTag("", "gd:im");
							xml.attribute("", "address", contactData.mContactEmail);
							xml.attribute("", "protocol", "http://schemas.google.com/g/2005#GOOGLE_TALK");
							xml.attribute("", "primary", "true");
							xml.attribute("", "rel", "http://schemas.google.com/g/2005#home");
							xml.endTag("", "gd:im");
							xml.endTag("", "atom:entry");
							xml.endDocument();
							String MyXML = writer.toString();
							LogUtils.e("CreateContact", "MyXML=" + MyXML);
							os.write(MyXML.getBytes());
							// read the output from the server
							int serverCode = urlConnection.getResponseCode();
							LogUtils.i("ContactUserStoreUpdater.CreateContact", "serverCode=" + serverCode);

							if (serverCode == HttpURLConnection.HTTP_CREATED) {
								LogUtils.i("ContactUserStoreUpdater.CreateContact", "query ok");
								// With an avatar file, the new contact's ID must first be read
								// from the response so the avatar can be attached to it.
								if (contactData.mAvatarFilename != null) {
									InputStream in = urlConnection.getInputStream();

									ContactResponseData newContactResponse = null;
									try {
										newContactResponse = ContactResponseParser.parse(in);
										LogUtils.e("ContactUserStoreUpdater", "New Contact ID=" + newContactResponse.id);
									} catch (XmlPullParserException e) {
										e.printStackTrace();
										// The contact already exists on the server, so a parse
										// failure still reports true; only the avatar step is
										// skipped.
										return true;
									}
									in.close();

									if (newContactResponse != null && newContactResponse.id != null) {
										// Precondition: whenever mAvatarFilename is set,
										// contactData must be a ContactUserData, or the cast
										// throws a ClassCastException that no clause here catches.
										ContactUserData userData = (ContactUserData) contactData;
										UploadAvatar(userData.setContactId(newContactResponse.id), new OnContactRequestListener() {
											@Override
											public void OnContactCreated(boolean success) {
												if (success) {
													// After a successful avatar upload, the list is
													// refreshed from the network 5000 ms later on the
													// main handler; a failed upload triggers no refresh.
													TFGMainApp.mHandler.postDelayed(new Runnable() {
														@Override
														public void run() {
															mStore.UpdateFromNetwork(null);
														}
													}, 5000);
												}
											}
										});
									}
								}
								else {
									// Without an avatar the refresh is posted right away, with a
									// null listener.
									TFGMainApp.mHandler.post(new Runnable() {
										@Override
										public void run() {
											mStore.UpdateFromNetwork(null);
										}
									});
								}
								// true on any 201, whatever the later avatar upload does.
								result = true;
							} else if (serverCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
								TokenManager.getInstance().tokenIsInvalid(processRunnable);
								LogUtils.e("ContactUserStoreUpdater", "Server auth error: " + readResponse(urlConnection.getErrorStream()));
							} else {
								LogUtils.e("ContactUserStoreUpdater", "Server returned the following error code: " + serverCode);
							}
						} catch (IllegalArgumentException e) {
							// Illegal argument or state errors from the serializer leave the token
							// untouched; only an IOException marks it invalid.
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();

							TokenManager.getInstance().tokenIsInvalid(processRunnable);
						}
						return result;
					}

					@Override
					protected void onPostExecute(final Boolean result) {
						// The listener gets the background result.
						listener.OnContactCreated(result);
					}
				}.NetworkQueryExecute();
			}
		});
	}

	/**
	 * Fetches the contact's current entry, sets its title and gd:name to mContactName, and PUTs
	 * the whole entry back.
	 */
	@Override
	public void EditContact(final ContactData contactData, final OnContactRequestListener listener) {
		TokenManager.getInstance().checkToken(new ProcessRunnable() {
			@Override
			public String getProcessName() {
				return "ContactUserStoreUpdater EditContact()";
			}

			@Override
			public void Process() {
				ProcessRunnable processRunnable = this;
				new AsyncBrineniaTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						boolean result = false;

						if (TokenManager.getInstance().getAuthToken() == null) {
							return result;
						}

						try {
							URL url;
							// The ID is the last path segment of mContactId: "a/b/abc123" gives
							// "abc123", "a/b/" gives "b" because split drops trailing empty
							// strings, and a value without '/' is used whole.
							String st[] = contactData.mContactId.split("/");
							String id = st[st.length - 1];
							url = new URL("https://www.google.com/m8/feeds/contacts/" + "default/full/" + id + "?access_token=" + TokenManager.getInstance().getAuthToken());
							HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
							// This first request is a plain GET for the existing entry.
							int serverCode = urlConnection.getResponseCode();

							LogUtils.i("ContactUserStoreUpdater.EditContact", "serverCode=" + serverCode);
							if (serverCode == HttpURLConnection.HTTP_OK) {
								LogUtils.i("ContactUserStoreUpdater.EditContact", "query ok");
								// response XML
								try {
									InputStream in = urlConnection.getInputStream();
									ByteArrayOutputStream toread = new ByteArrayOutputStream();
									IOUtils.copy(in, toread);
									byte[] inputBytes = toread.toByteArray();
									ByteArrayInputStream toreadStream = new ByteArrayInputStream(inputBytes);
									ByteArrayInputStream inForXML = new ByteArrayInputStream(inputBytes);
									// One copy is logged and saved as contacts_edited_before.xml;
									// the other feeds the DOM parser.
									String str = readResponse(inForXML);
									LogUtils.e("ContactUserStoreUpdater", "XML>\n" + str);
									FileUtils.writeStringAsFile(str, "contacts_edited_before.xml");

									// A default DocumentBuilderFactory is not namespace aware, so
									// getElementsByTagName matches qualified names literally, such
									// as "gd:name", and "title" matches only unprefixed title
									// elements.
									DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
									DocumentBuilder dBuilder;
									Document doc;
									dBuilder = dbFactory.newDocumentBuilder();
									doc = dBuilder.parse(toreadStream);
									// entry node
									Node node = doc.getFirstChild();
									// IF TITLE EXIST THEN CHANGE IT ELSE CREATE NEW AND APPEND IT TO ENTRY NODE
									NodeList lst = doc.getElementsByTagName("title");

									// Only the first matching title is changed; without one, a new
									// title is appended to the document's first child.
									if (lst.getLength() > 0) {
										Node titleNode = lst.item(0);
										titleNode.setTextContent(contactData.mContactName);
									} else {
										Element element = doc.createElement("title");
										element.appendChild(doc.createTextNode(contactData.mContactName));
										node.appendChild(element);
									}
									// REMOVE EXISTING GD:NAME NODES, THEN CREATE NEW AND APPEND IT TO ENTRY NODE
									lst = doc.getElementsByTagName("gd:name");
									// getElementsByTagName returns a live list that shrinks as
									// nodes are removed, so counting down keeps each index valid;
									// with two gd:name nodes, k goes 1 then 0.
									for (int k = lst.getLength() - 1; k >= 0; k--) {
										Node titleNode1 = lst.item(k);
										titleNode1.getParentNode().removeChild(titleNode1);
									}
									// The new gd:name with one gd:fullName is appended at the end
									// of the entry, so the name sent holds only the full name.
									Element e2 = doc.createElement("gd:name");
									Element e3 = doc.createElement("gd:fullName");
									e3.setTextContent(contactData.mContactName);
									e2.appendChild(e3);
									node.appendChild(e2);

									TransformerFactory transfac = TransformerFactory.newInstance();
									Transformer trans;
									StringWriter sw;
									StreamResult result1;
									trans = transfac.newTransformer();
									// The declaration is left out so the PUT body starts with the
									// entry element.
									trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
									sw = new StringWriter();
									result1 = new StreamResult(sw);
									trans.transform(new DOMSource(doc), result1);
									String ss = sw.getBuffer().toString();
									// merge xml in one line
									ss = ss.replaceAll("\n|\r", "");
									FileUtils.writeStringAsFile(ss, "contacts_edited_after.xml");

									// These are closed only after the DOM work succeeds; an
									// exception above skips them.
									toreadStream.close();
									inForXML.close();
									in.close();

									HttpURLConnection urlConnection1;
									URL url1;
									// Recomputes the same ID as above for the PUT address.
									String st1[] = contactData.mContactId.split("/");
									String id1 = st1[st1.length - 1];
									url1 = new URL("https://www.google.com/m8/feeds/contacts/" + "default/full/" + id1 + "?access_token=" + TokenManager.getInstance().getAuthToken());
									urlConnection1 = (HttpURLConnection) url1.openConnection();
									urlConnection1.setDoOutput(true);
									urlConnection1.setRequestMethod("PUT");
									urlConnection1.setRequestProperty("GData-Version", "3.0");
									// If-Match * matches any current version of the entry, so the
									// PUT does not need the entry's ETag.
									urlConnection1.setRequestProperty("If-Match", "*");
									urlConnection1.setRequestProperty("Content-Type", "application/atom+xml; charset=UTF-8; type=feed");
									OutputStream os = urlConnection1.getOutputStream();

									String MyXML = ss;
									LogUtils.e("ContactUserStoreUpdater.EditContact output", "MyXML=" + MyXML);
									os.write(MyXML.getBytes());
									// read the output from the server
									int serverCode1 = urlConnection1.getResponseCode();
									// Only 200 on the PUT makes result true.
									if (serverCode1 == HttpURLConnection.HTTP_OK) {
										LogUtils.i("ContactUserStoreUpdater.EditContact output", "query ok");
										result = true;
									} else if (serverCode1 == HttpURLConnection.HTTP_UNAUTHORIZED) {
										TokenManager.getInstance().tokenIsInvalid(processRunnable);
										LogUtils.e("ContactUserStoreUpdater.EditContact output", "Server auth error: " + readResponse(urlConnection1.getErrorStream()));
									} else {
										LogUtils.e("ContactUserStoreUpdater.EditContact output", "Server returned the following error code: " + serverCode1);
									}
								} catch (TransformerConfigurationException e) {
									e.printStackTrace();
								} catch (TransformerException e) {
									e.printStackTrace();
								} catch (SAXException e) {
									e.printStackTrace();
								} catch (ParserConfigurationException e) {
									e.printStackTrace();
								}
							} else if (serverCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
								TokenManager.getInstance().tokenIsInvalid(processRunnable);
								LogUtils.e("ContactUserStoreUpdater", "Server auth error: " + readResponse(urlConnection.getErrorStream()));
							} else {
								// Here any other status of the first GET is also reported to
								// tokenIsInvalid.
								TokenManager.getInstance().tokenIsInvalid(processRunnable);
								LogUtils.e("ContactUserStoreUpdater", "Server returned the following error code: " + serverCode);
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
							TokenManager.getInstance().tokenIsInvalid(processRunnable);
						} catch (IOException e) {
							e.printStackTrace();
							TokenManager.getInstance().tokenIsInvalid(processRunnable);
						}
						return result;
					}

					@Override
					protected void onPostExecute(final Boolean result) {
						// The edit outcome is reported through OnContactCreated, the same callback
						// the create path uses.
						listener.OnContactCreated(result);
					}
				}.NetworkQueryExecute();
			}
		});
	}

	/**
	 * Does not send an HTTP DELETE: it GETs the entry, drops the gd:email elements matching
	 * mContactEmail, makes sure a gd:name exists, and PUTs the entry back.
	 */
	@Override
	public void DeleteContact(final ContactData contactData, final OnContactRequestListener listener) {
		TokenManager.getInstance().checkToken(new ProcessRunnable() {
			@Override
			public String getProcessName() {
				return "ContactUserStoreUpdater DeleteContact()";
			}

			@Override
			public void Process() {
				ProcessRunnable processRunnable = this;
				new AsyncBrineniaTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						boolean result = false;

						if (TokenManager.getInstance().getAuthToken() == null) {
							return result;
						}

						try {
							URL url;
							String st[] = contactData.mContactId.split("/");
							// Same ID rule as in EditContact: the last '/' segment of mContactId.
							String id = st[st.length - 1];
							url = new URL("https://www.google.com/m8/feeds/contacts/" + "default/full/" + id + "?access_token=" + TokenManager.getInstance().getAuthToken());
							HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
							int serverCode = urlConnection.getResponseCode();

							if (serverCode == HttpURLConnection.HTTP_OK) {
								LogUtils.i("ContactUserStoreUpdater.EditContact", "query ok");
								// response XML
								try {
									InputStream in = urlConnection.getInputStream();
									ByteArrayOutputStream toread = new ByteArrayOutputStream();
									IOUtils.copy(in, toread);
									byte[] inputBytes = toread.toByteArray();
									ByteArrayInputStream toreadStream = new ByteArrayInputStream(inputBytes);
									ByteArrayInputStream inForXML = new ByteArrayInputStream(inputBytes);
									// One buffered copy is logged and saved as
									// contacts_deleted_before.xml; the other is parsed into a DOM.
									String str = readResponse(inForXML);
									LogUtils.e("ContactUserStoreUpdater", "XML>\n" + str);
									FileUtils.writeStringAsFile(str, "contacts_deleted_before.xml");

									DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
									DocumentBuilder dBuilder;
									Document doc;
									dBuilder = dbFactory.newDocumentBuilder();
									doc = dBuilder.parse(toreadStream);

									LogUtils.e("ContactUserStoreUpdater", "contactData.mContactEmail=" + contactData.mContactEmail);

									NodeList nl = doc.getElementsByTagName("gd:email");
									for (int g = 0; g < nl.getLength(); g++) {
										Node n = nl.item(g);
										if (contactData.mContactEmail.equalsIgnoreCase(n.getAttributes().getNamedItem("address").getNodeValue())) {
											Node pn = n.getParentNode();
											pn.removeChild(n);
										}
									}
									NodeList lst = doc.getElementsByTagName("gd:name");
									// Unlike EditContact, a gd:name is added only when the entry
									// has none, and existing names stay as they are.
									if (lst.getLength() == 0) {
										Element e2 = doc.createElement("gd:name");
										Element e3 = doc.createElement("gd:fullName");
										e3.setTextContent(contactData.mContactName);
										e2.appendChild(e3);
										// Appended to the document's first child, taken as the
										// entry element.
										doc.getFirstChild().appendChild(e2);
									}

									TransformerFactory transfac = TransformerFactory.newInstance();
									Transformer trans;
									StringWriter sw;
									StreamResult result1;
									trans = transfac.newTransformer();
									trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
									sw = new StringWriter();
									result1 = new StreamResult(sw);
									trans.transform(new DOMSource(doc), result1);
									String ss = sw.getBuffer().toString();
									// merge xml in one line
									ss = ss.replaceAll("\n|\r", "");
									FileUtils.writeStringAsFile(ss, "contacts_deleted_after.xml");

									toreadStream.close();
									inForXML.close();
									in.close();

									HttpURLConnection urlConnection1;
									URL url1;
									String st1[] = contactData.mContactId.split("/");
									String id1 = st1[st1.length - 1];
									url1 = new URL("https://www.google.com/m8/feeds/contacts/" + "default/full/" + id1 + "?access_token=" + TokenManager.getInstance().getAuthToken());
									urlConnection1 = (HttpURLConnection) url1.openConnection();
									urlConnection1.setDoOutput(true);
									urlConnection1.setRequestMethod("PUT");
									urlConnection1.setRequestProperty("GData-Version", "3.0");
									// If-Match * lets the PUT replace the entry whatever its
									// current version.
									urlConnection1.setRequestProperty("If-Match", "*");
									urlConnection1.setRequestProperty("Content-Type", "application/atom+xml; charset=UTF-8; type=feed");
									OutputStream os = urlConnection1.getOutputStream();

									String MyXML = ss;
									LogUtils.e("ContactUserStoreUpdater.EditContact output", "MyXML=" + MyXML);
									os.write(MyXML.getBytes());
									// read the output from the server
									int serverCode1 = urlConnection1.getResponseCode();
									// result becomes true only when the PUT answers 200.
									if (serverCode1 == HttpURLConnection.HTTP_OK) {
										LogUtils.i("ContactUserStoreUpdater.EditContact output", "query ok");
										result = true;
									} else if (serverCode1 == HttpURLConnection.HTTP_UNAUTHORIZED) {
										TokenManager.getInstance().tokenIsInvalid(processRunnable);
										LogUtils.e("ContactUserStoreUpdater.EditContact output", "Server auth error: " + readResponse(urlConnection1.getErrorStream()));
									} else {
										LogUtils.e("ContactUserStoreUpdater.EditContact output", "Server returned the following error code: " + serverCode1);
									}
								} catch (TransformerConfigurationException e) {
									e.printStackTrace();
								} catch (TransformerException e) {
									e.printStackTrace();
								} catch (SAXException e) {
									e.printStackTrace();
								} catch (ParserConfigurationException e) {
									e.printStackTrace();
								}
							} else if (serverCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
								TokenManager.getInstance().tokenIsInvalid(processRunnable);
								LogUtils.e("ContactUserStoreUpdater", "Server auth error: " + readResponse(urlConnection.getErrorStream()));
							} else {
								// Other statuses of the first GET are only logged here, with no
								// token change.
								LogUtils.e("ContactUserStoreUpdater", "Server returned the following error code: " + serverCode);
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
							TokenManager.getInstance().tokenIsInvalid(processRunnable);
						} catch (IOException e) {
							e.printStackTrace();
							TokenManager.getInstance().tokenIsInvalid(processRunnable);
						}
						return result;
					}

					@Override
					protected void onPostExecute(final Boolean result) {
						// The outcome goes to the listener through OnContactCreated, as for create
						// and edit.
						listener.OnContactCreated(result);
					}
				}.NetworkQueryExecute();
			}
		});
	}
}

/*
 * Checks two static helpers of BrineniaQuery against fixed inputs, with no network involved.
 */
package com.brinenia.tocomailforgmail.network.oauth2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brinenia.tocoboxcommon.utils.NameValuePair;
import com.brinenia.tocomailforgmail.network.BrineniaQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The token requests of TokenManager/AuthenticatorActivity: a form body built by getQuery, the
 * reply (or a missing error stream) read by readResponse.
 */
@RunWith(RobolectricTestRunner.class)
public class BrineniaQueryTest {

	@Test
	public void getQueryKeepsOrderEncodesUtf8AndAllowsEmptyValues() throws Exception {
		List<NameValuePair> pars = new ArrayList<NameValuePair>();
		// Form encoding turns "/" into %2F, a space into "+", "+" into %2B, "&" into %26, "=" into
		// %3D, and é into its two UTF-8 bytes %C3%A9.
		pars.add(new NameValuePair("code", "4/a b+c&d=\u00e9"));
		// An empty value still yields "redirect_uri=" and keeps its place in the order.
		pars.add(new NameValuePair("redirect_uri", ""));
		pars.add(new NameValuePair("grant_type", "authorization_code"));

		assertEquals("code=4%2Fa+b%2Bc%26d%3D%C3%A9&redirect_uri=&grant_type=authorization_code",
				BrineniaQuery.getQuery(pars));
	}

	@Test
	public void readResponseReadsTheStreamAndTakesNull() throws Exception {
		// é survives the round trip, so the stream is read as UTF-8.
		assertEquals("{\"access_token\":\"x\u00e9\"}", BrineniaQuery.readResponse(
				new ByteArrayInputStream("{\"access_token\":\"x\u00e9\"}".getBytes("UTF-8"))));
		assertNull(BrineniaQuery.readResponse(null));
	}
}

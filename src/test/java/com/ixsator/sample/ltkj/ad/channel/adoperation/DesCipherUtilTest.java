/*
 * Checks that decrypt restores what encrypt produced, that the sealed form differs from the text,
 * and that input which is not cipher text decrypts to an empty string.
 */
package com.ixsator.sample.ltkj.ad.channel.adoperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesCipherUtilTest {

	@Test
	public void roundTripAndGarbage() throws Exception {
		String text = "{\"ads\":[{\"title\":\"Sprinkle Quest\",\"interval\":30}]}";
		String sealed = DesCipherUtil.encrypt(text);
		assertNotEquals(text, sealed);
		assertEquals(text, DesCipherUtil.decrypt(sealed));
		assertEquals("", DesCipherUtil.decrypt("not a cipher text"));
	}
}

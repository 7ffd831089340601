/*
 * Tests Base64Util's round trip over every tail length and its skipping of foreign characters, and
 * UtilTool's tag and alias check.
 */
package org.dalrotix.TqBallGame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.dalrotix.TqBallGame.checksignutil.Base64Util;
import org.junit.Test;

public class ToolsTest {
	@Test
	public void base64RoundTripsEveryTailLengthAndSkipsForeignCharacters() {
		// Lengths 3, 4 and 5 leave 0, 1 and 2 trailing bytes, so encoding pads with none, two and
		// one '='.
		for (byte[] raw : new byte[][]{{1, 2, (byte) 250}, {1, 2, 3, (byte) 255}, {9, 8, 7, 6, 5}}) {
			String text = Base64Util.encode(raw);
			assertEquals(0, text.length() % 4);
			assertArrayEquals(raw, Base64Util.decode(text));
		}
		assertEquals("TWFu", Base64Util.encode("Man".getBytes()));
		assertEquals("Man", new String(Base64Util.decode("T W\nF\u4e2du=")));
	}

	@Test
	public void tagsAndAliasesTakeLettersDigitsDashUnderscoreAndCjkOnly() {
		assertTrue(UtilTool.isValidTagAndAlias("ab_C-9\u4e2d\u6587"));
		assertFalse(UtilTool.isValidTagAndAlias("a b"));
		assertFalse(UtilTool.isValidTagAndAlias("a@b"));
	}
}

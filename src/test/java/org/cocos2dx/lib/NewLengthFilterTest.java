/*
 * Tests NewLengthFilter(6): text up to the cap is accepted, and input that would pass it is
 * refused whole.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewLengthFilterTest {
	@Test
	public void inputPastTheByteCapIsRefusedWhole() {
		EditText edit = new EditText(RuntimeEnvironment.getApplication());
		edit.setFilters(new InputFilter[]{new NewLengthFilter(6)});
		edit.setText("abcd");
		// With 4 of 6 used, this character needs more than the 2 units left, so nothing is added,
		// not even part of it.
		edit.append("\u4e2d");
		assertEquals("abcd", edit.getText().toString());
		edit.append("ef");
		assertEquals("abcdef", edit.getText().toString());
		edit.append("g");
		assertEquals("abcdef", edit.getText().toString());
	}
}

/*
 * Limits edit-text input by encoded byte length in the platform default charset rather than by
 * character count. An edit is accepted whole when its bytes fit in the room left after removing
 * the replaced range, and rejected whole otherwise.
 */
package org.cocos2dx.lib;

import android.text.InputFilter;
import android.text.Spanned;

import java.nio.charset.Charset;

class NewLengthFilter implements InputFilter {
  private final int mMax;

  public NewLengthFilter(int max) {
    mMax = max;
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end,
                            Spanned dest, int dstart, int dend) {
    int keep = 0;
    // Example: max 10, dest "abcdefgh" (8 bytes), empty range replaced; keep becomes 10 - 8 = 2.
    // Then "xy" (2 bytes) is kept, while "xyz" (3 bytes) is rejected, with no partial truncation.
    keep = dest.toString().getBytes(Charset.defaultCharset()).length - dest.subSequence(dstart, dend).toString().getBytes(Charset.defaultCharset()).length;
    keep = mMax - keep;
    if (keep <= 0) {
      return "";
    } else if (keep >= source.subSequence(start, end).toString().getBytes(Charset.defaultCharset()).length) {
      return null; // keep original
    } else {
      return "";
    }
  }

  public int getMax() {
    return mMax;
  }
}

/*
 * Process-wide name-to-Typeface cache reached through a lazily created singleton. Entries are
 * never removed, and put replaces the typeface under an existing name.
 */
package org.syvarel.hybridx.text;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontManager {
  private final Map<String, Typeface> cache;
  private static FontManager instance;

  private FontManager() {
    this.cache = new HashMap<>();
  }

  public static FontManager getInstance() {
    if (instance == null) {
      instance = new FontManager();
    }
    return instance;
  }

  /**
   * Unknown names and names stored with a null typeface both return null.
   */
  public Typeface get(String name) {
    if (this.cache.containsKey(name)) {
      return this.cache.get(name);
    }
    return null;
  }

  public void put(String name, Typeface typeface) {
    this.cache.put(name, typeface);
  }
}

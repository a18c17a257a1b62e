/*
 * Builds two strings in parallel through chained calls: an HTML fragment that colors text with the
 * theme's text and accent colors, and a plain-text copy of the same words. y() writes
 * accent-colored text, w() writes italic text in the text color, and br() adds a break to the HTML
 * side only.
 */
package ru.dalvilix.safenote.util;

import android.content.Context;

import ru.dalvilix.safenote.R;

public class HtmlFmt {
  private StringBuilder html = new StringBuilder();
  private StringBuilder plain = new StringBuilder();
  private String hexColorW, hexColorY;
  public HtmlFmt(Context v) {
    int colorW = ThemeUtil.getTextColor(v);
    int colorY = ThemeUtil.getAttrColor(v, R.attr.myAccentColor);
    // Masking with 0xFFFFFF drops the alpha byte so six hex digits remain, e.g. 0xFF336699 becomes
    // "#336699".
    this.hexColorW = String.format("#%06X", 0xFFFFFF & colorW);
    this.hexColorY = String.format("#%06X", 0xFFFFFF & colorY);
  }
  public String value() {
    return html.toString();
  }
  public String valuePlain() {
    return plain.toString();
  }
  public HtmlFmt br() {
    html.append("<br>");
    return this;
  }
  public HtmlFmt qm() {
    html.append("\"");
    plain.append("\"");
    return this;
  }
  public HtmlFmt y(Object t) {
    // t.toString() goes into the HTML as is, so markup characters inside it are read as HTML.
    html.append("<font color=\"" + this.hexColorY + "\">" + t.toString() + "</font>");
    plain.append(t.toString());
    return this;
  }
  public HtmlFmt w(Object t) {
    html.append("<i><font color=\"" + this.hexColorW + "\">" + t.toString() + "</font></i>");
    plain.append(t.toString());
    return this;
  }
  public HtmlFmt space() {
    html.append(" ");
    plain.append(" ");
    return this;
  }
}

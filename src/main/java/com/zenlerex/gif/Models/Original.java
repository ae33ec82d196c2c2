/*
 * The full-size rendition's pixel size and URL; a tapped cell downloads and shares this URL.
 */
package com.zenlerex.gif.Models;

public class Original {
    public int height;
    public int width;
    public String url;
}

/*
 * The small preview rendition's URL and pixel size; grid cells load this URL.
 */
package com.zenlerex.gif.Models;

public class Previewgif {
    public String url;
    public int height;
    public int width;
}

/*
 * Holds two renditions of one GIF: grid cells load preview_gif, and a tap downloads original.
 */
package com.zenlerex.gif.Models;

public class Images {
    public Original original;
    public Previewgif preview_gif;
}

/*
 * One GIF entry from a response page, with its type string and its image renditions.
 */
package com.zenlerex.gif.Models;

public class Data {
    public String type;
    public Images images;
}

/*
 * The top-level response body, holding the GIF entries of one page that the fragments append to
 * their lists.
 */
package com.zenlerex.gif.Models;

import java.util.ArrayList;

public class MainModel {
    public ArrayList<Data> data = new ArrayList<>();
}

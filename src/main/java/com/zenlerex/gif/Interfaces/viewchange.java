/*
 * A single-method contract that returns a boolean and takes no arguments.
 */
package com.zenlerex.gif.Interfaces;

public interface viewchange {
    boolean switchchanger();
}

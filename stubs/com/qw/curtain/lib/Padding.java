/*
 * Replacement of Curtain's Padding (com.qw.curtain, not served): how far a hollow reaches past its view, in pixels.
 */
package com.qw.curtain.lib;

public class Padding {

    final int size;

    private Padding(int size) {
        this.size = size;
    }

    public static Padding all(int size) {
        return new Padding(size);
    }
}

/*
 * Replacement of Curtain's guide handle (com.qw.curtain, not served): what a click on the guide's top view may do.
 */
package com.qw.curtain.lib;

public interface IGuide {

    /** Takes the guide off the screen. */
    void dismissGuide();
}

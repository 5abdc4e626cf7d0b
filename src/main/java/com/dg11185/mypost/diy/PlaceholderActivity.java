/*
 * Declares no members. EditEntryHandler names it as the screen to open for a work's author.
 */
package com.dg11185.mypost.diy;

public class PlaceholderActivity {
}

/*
 * Gives the edit-option classes an empty common supertype, so either can be passed as one type.
 */
package com.dg11185.mypost.diy.bean;

public class WebViewOpition {
}

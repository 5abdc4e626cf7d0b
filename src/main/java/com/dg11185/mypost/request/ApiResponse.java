/*
 * Empty abstract base for reply types; each subclass defines its own fields.
 */
package com.dg11185.mypost.request;

public abstract class ApiResponse {
}

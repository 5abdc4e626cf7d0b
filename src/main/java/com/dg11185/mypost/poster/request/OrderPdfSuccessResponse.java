/*
 * Empty response type; the matching request returns it without reading the reply.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.ApiResponse;

public class OrderPdfSuccessResponse extends ApiResponse {
}

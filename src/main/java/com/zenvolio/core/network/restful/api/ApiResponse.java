/*
 * Empty concrete AbstractResponse, used as the base for payload replies.
 */
package com.zenvolio.core.network.restful.api;

public class ApiResponse extends AbstractResponse {
}

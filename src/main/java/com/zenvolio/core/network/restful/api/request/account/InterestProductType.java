/*
 * Empty Serializable type with no fields, so parsing fills nothing into it.
 */
package com.zenvolio.core.network.restful.api.request.account;

import java.io.Serializable;

public class InterestProductType implements Serializable {
}

/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package com.zenvolio.app.bean;

public class StoreAreaRecord {
}

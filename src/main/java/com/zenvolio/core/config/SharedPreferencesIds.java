/*
 * Declares no fields or methods; an instance can be created but holds nothing.
 */
package com.zenvolio.core.config;

public class SharedPreferencesIds {
}

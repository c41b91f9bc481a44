/*
 * Serializable with no fields, so an instance carries only its type.
 */
package com.zenvolio.app.module.base.homepage.bean;

import java.io.Serializable;

public class HomeTail implements Serializable {
}

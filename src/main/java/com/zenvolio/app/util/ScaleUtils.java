package com.zenvolio.app.util;

/**
 * The app's name for core's ScaleUtils (dip2px, px2dip).
 */
public class ScaleUtils extends com.zenvolio.core.util.ScaleUtils {
}

// Stand-in for the Baidu trace SDK (not served by a registry): supplies custom attributes for gathered points.
package com.baidu.trace.model;

import java.util.Map;

public interface OnCustomAttributeListener {

    Map<String, String> onTrackAttributeCallback();

    Map<String, String> onTrackAttributeCallback(long locTime);
}

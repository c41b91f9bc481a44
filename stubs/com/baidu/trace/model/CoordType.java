// Stand-in for the Baidu trace SDK (not served by a registry): a coordinate system.
package com.baidu.trace.model;

public enum CoordType {
    wgs84, gcj02, bd09ll
}

// Stand-in for the Baidu trace SDK (not served by a registry): how the tracked one moves.
package com.baidu.trace.model;

public enum TransportMode {
    driving, riding, walking, auto
}

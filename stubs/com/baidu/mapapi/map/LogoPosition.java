// Stand-in for the Baidu Map SDK (not served by a registry): where the logo sits.
package com.baidu.mapapi.map;

public enum LogoPosition {
    logoPostionleftBottom, logoPostionleftTop, logoPostionCenterBottom, logoPostionCenterTop,
    logoPostionRightBottom, logoPostionRightTop
}

// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.OverlayOptions): what addOverlay takes.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}

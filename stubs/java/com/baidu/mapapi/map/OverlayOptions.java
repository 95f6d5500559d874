package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's description of something to draw on the map.
 */
public abstract class OverlayOptions {
}

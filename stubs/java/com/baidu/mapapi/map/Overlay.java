package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's drawn overlay.
 */
public class Overlay {
}

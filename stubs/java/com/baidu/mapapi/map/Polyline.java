package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Polyline (served by no registry here): only named as a type;
 * the code draws no lines.
 */
public class Polyline extends Overlay {
}

package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MapPoi (served by no registry here): the stand-in map has no
 * base-map POIs, so none is ever handed out.
 */
public class MapPoi {
}

package com.lzy.okgo.model;

import java.util.LinkedHashMap;

/**
 * Stand-in for okgo's request headers: name to value, in the order put.
 */
public class HttpHeaders extends LinkedHashMap<String, String> {
}

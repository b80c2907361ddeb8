// Stand-in for the Baidu Map SDK's Overlay: something drawn on the map.
package com.baidu.mapapi.map;

public class Overlay {
}

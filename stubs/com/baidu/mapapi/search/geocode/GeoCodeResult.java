// Stand-in for the Baidu Map SDK's GeoCodeResult (address to point); the stand-in never makes one.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}

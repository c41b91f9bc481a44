// Stand-in for the Baidu Map search SDK (not served by a registry): a city that holds results for a keyword.
package com.baidu.mapapi.search.core;

public class CityInfo {

    public String city;
    public int num;
}

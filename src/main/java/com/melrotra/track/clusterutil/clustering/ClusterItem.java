/*
 * Contract for one clusterable map point: position, string key, marker bitmap descriptor.
 */
package com.melrotra.track.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * 聚合的元素
 */
public interface ClusterItem {
    LatLng getPosition();

    String getKey();

    BitmapDescriptor getBitmapDescriptor();
}

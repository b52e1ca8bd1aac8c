/*
 * Static video list and current index, shared by the grid and the viewer.
 */
package com.bravetra.utils;

import com.bravetra.entity.AlbumBean;

import java.util.ArrayList;

public class AlbumCache {
    public static ArrayList<AlbumBean> VIDEO_LIST = new ArrayList<>();
    public static int nowVideoIndex = 0;
}

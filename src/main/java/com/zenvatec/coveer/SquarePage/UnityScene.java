/*
 * Static state shared with Unity code; after each load MapFragment sets armaps to its list and
 * MAPString to the list envelope.
 */
package com.zenvatec.coveer.SquarePage;

import com.zenvatec.coveer.easyunity.ArMaps;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class UnityScene {

    public static  UnityPlayer mUnityPlayer;
    public static boolean isMapList =false;

    public static String MAPString;
    public static List<ArMaps.MapsBean> armaps;
}

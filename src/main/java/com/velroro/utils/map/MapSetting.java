package com.velroro.utils.map;

import java.util.ArrayList;

/**
 * 地图相关设置与回调
 */
public class MapSetting {

	/**
	 * Reports the places found for a position; null when the lookup failed.
	 */
	public interface OnMapListener {
		void onPositionGetFinish(ArrayList<Position> positions, int code);
	}
}

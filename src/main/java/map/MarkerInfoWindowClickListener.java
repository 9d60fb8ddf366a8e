package map;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;

/**
 * A tap on the location marker's info window closes it.
 */
public final class MarkerInfoWindowClickListener implements AMap.OnInfoWindowClickListener {

    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
    }
}

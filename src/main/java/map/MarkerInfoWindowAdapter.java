package map;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.example.gn.R;
import com.example.gn.ui.fragment.LifeNormalFragment;

/**
 * Info window of the first tab's location marker: the marker's title (the address of the fix) on
 * a plain card.
 */
public final class MarkerInfoWindowAdapter implements AMap.InfoWindowAdapter {
    public final LifeNormalFragment fragment;

    public MarkerInfoWindowAdapter(LifeNormalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View view = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.layout_marker_info, null);
        String title = marker.getTitle();
        ((TextView) view.findViewById(R.id.tv_marker_title)).setText(TextUtils.isEmpty(title) ? "当前位置" : title);
        return view;
    }

    /** Not used: getInfoWindow supplies the whole window. */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}

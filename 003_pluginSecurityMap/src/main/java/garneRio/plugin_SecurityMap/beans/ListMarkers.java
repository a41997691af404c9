/*
 * ArrayList of map markers whose clear also removes each marker from the map before dropping the
 * references, so the list and the map stay in step. setMrakerAllIconDeft resets every marker in
 * the list to the unselected location drawable.
 */
package garneRio.plugin_SecurityMap.beans;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;

import java.util.ArrayList;

import garneRio.plugin_SecurityMap.R;

public class ListMarkers extends ArrayList<Marker> {
    private static final long serialVersionUID = -4380517121468549266L;

    public void clear( ) {
        // Removes each marker from the map first; calling super.clear alone would drop the
        // references and leave the markers on the map.
        for (Marker each : this) {
            each.remove();
        }
        super.clear();
    }

    public void setMrakerAllIconDeft() {
        for (Marker each : this) {
            // Every call builds a new descriptor from the resource for each marker.
            each.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_not_select));
        }
    }
}

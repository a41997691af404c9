/*
 * Serializable intent extra that holds the longitude and latitude PanoramaActivity reads when it
 * loads its panorama.
 */
package garneRio.plugin_SecurityMap;

import java.io.Serializable;

public class ActivityPanoramaIntentData implements Serializable {
    private static final long serialVersionUID = 7938324245722032925L;
    public Double lon;
    public Double lat;

}

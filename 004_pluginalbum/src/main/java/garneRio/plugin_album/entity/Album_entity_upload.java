/*
 * Tracks one album's upload batch: its local paths and success, failure and maximum counts.
 */
package garneRio.plugin_album.entity;

import java.util.List;

public class Album_entity_upload {

    public int albumId;
    public String albumName;
    public boolean status=false;
    public boolean hasUpLoadAll=false;
    public int faileCount=0;
    public int sucessCount=0;
    public int maxCount=0;

    public List<String> localPathList;


}

/*
 * Pairs an overlay item with the index it was added under.
 */
package garneRio.EduYunClient;

import com.baidu.mapapi.map.OverlayItem;

class PosInfo
{
	int posIndex;
	OverlayItem item;
	
	public PosInfo(int index,OverlayItem inItem)
	{
		posIndex = index;
		item = inItem;
	}
}

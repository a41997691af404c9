/*
 * Draws one fence on a Baidu map, built from an EnclosureInfo, as a filled circle in a
 * GraphicsOverlay plus a centre marker in a PosInfoOverlay. A change of position, radius or colour
 * finds the circle by its handle among the overlay's graphics, removes it, draws a replacement and
 * stores the new handle. RemoveEnclosure sets the handle to 0, after which the redraw methods
 * return at once. HitTest decides whether a map point lies inside the circle.
 */
package garneRio.EduYunClient;

import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class EnclosureObject
{
	public final static int ENCLOSURE_STATE_NONE = 0;
	public final static int ENCLOSURE_STATE_SELECTED = 1;
	private int id;
	private int radius;
	private double lat;
	private double lon;

	/**
	 * Id returned by GraphicsOverlay.setData for the current circle; 0 marks a removed circle and
	 * makes the update methods return early.
	 */
	private long circleHandle;
	private OverlayItem posItem;
	private int currEnclosureState = ENCLOSURE_STATE_NONE;

	/**
	 * The radius comes from the info's selected index, so an info with no selection draws a
	 * 0-meter circle. The marker is anchored at its bottom centre on the fence point.
	 */
	EnclosureObject(MapItemFactory mapItemFactory, GraphicsOverlay graphicsOverlay, PosInfoOverlay posOverlay, EnclosureInfo theInfo)
	{
		id = theInfo.iFenceId;
		radius = theInfo.GetSelectRadiusMeter();
		lat = theInfo.lat;
		lon = theInfo.lon;
		Graphic radiusCircle = mapItemFactory.DrawCircle(
				theInfo.lat, theInfo.lon,
				radius, 0xff, 0x33, 0, 0x4d);
		circleHandle = graphicsOverlay.setData(radiusCircle);
		posItem = new OverlayItem(theInfo.GetGeoPoint(), "", "");
		posItem.setMarker(EduYunClientApp.getInstance().getResources().getDrawable(R.drawable.closure_center));
		posItem.setAnchor(0.5f, 1.0f);
		posOverlay.addItem(posItem);
	}

	int GetId()
	{
		return id;
	}

	double GetLat()
	{
		return lat;
	}

	double GetLon()
	{
		return lon;
	}

	/**
	 * The id and coordinates are updated even when no graphic matches the handle. The radius is
	 * re-read and the circle redrawn only on a match, and the redraw always uses the unselected
	 * colour.
	 */
	void UpdateGeoPoint(MapItemFactory mapItemFactory, GraphicsOverlay graphicsOverlay, PosInfoOverlay posOverlay, EnclosureInfo theInfo)
	{
		if (circleHandle == 0 || posItem == null)
			return;
		id = theInfo.iFenceId;
		lat = theInfo.lat;
		lon = theInfo.lon;
		GeoPoint pt = new GeoPoint((int) (theInfo.lat * 1E6), (int) (theInfo.lon * 1E6));
		ArrayList<Graphic> list = graphicsOverlay.getAllGraphics();
		for (int i = 0; i < list.size(); i++)
		{
			Graphic theGraphic = list.get(i);
			if (theGraphic.getID() == circleHandle)
			{
				radius = theInfo.GetSelectRadiusMeter();
				graphicsOverlay.removeGraphic(circleHandle);
				Graphic newCircle = mapItemFactory.DrawCircle(lat, lon, radius, 0xff, 0x33, 0, 0x4d);
				circleHandle = graphicsOverlay.setData(newCircle);
				break;
			}
		}
		posItem.setGeoPoint(pt);
	}

	/**
	 * An unknown state returns without change. The stored state is set even if no graphic matches
	 * the handle, so GetEnclosureStatus can differ from what is drawn.
	 */
	void SetEnclosureState(MapItemFactory mapItemFactory, GraphicsOverlay graphicsOverlay, int enclosureState)
	{
		if (circleHandle == 0)
			return;
		int r, g, b, alpha;
		switch (enclosureState)
		{
		default:
			return;
		case ENCLOSURE_STATE_NONE:
			r = 0xff;
			g = 0x33;
			b = 0;
			alpha = 0x4d;
			break;
		case ENCLOSURE_STATE_SELECTED:
			r = 0;
			g = 0xff;
			b = 0x33;
			alpha = 0x4d;
			break;
		}
		ArrayList<Graphic> list = graphicsOverlay.getAllGraphics();
		for (int i = 0; i < list.size(); i++)
		{
			Graphic theGraphic = list.get(i);
			if (theGraphic.getID() == circleHandle)
			{
				graphicsOverlay.removeGraphic(circleHandle);
				Graphic newCircle = mapItemFactory.DrawCircle(lat, lon, radius, r, g, b, alpha);
				circleHandle = graphicsOverlay.setData(newCircle);
				break;
			}
		}
		currEnclosureState = enclosureState;
	}

	GeoPoint GetEnclosureGeoPoint()
	{
		return (posItem == null ? null : posItem.getPoint());
	}

	/**
	 * The marker is removed whether or not the circle is found, but the handle is zeroed only when
	 * the circle was in the overlay.
	 */
	void RemoveEnclosure(GraphicsOverlay graphicsOverlay, PosInfoOverlay posOverlay)
	{
		ArrayList<Graphic> list = graphicsOverlay.getAllGraphics();
		for (int i = 0; i < list.size(); i++)
		{
			Graphic theGraphic = list.get(i);
			if (theGraphic.getID() == circleHandle)
			{
				graphicsOverlay.removeGraphic(circleHandle);
				circleHandle = 0;
				break;
			}
		}
		if (posItem != null)
		{
			posOverlay.removeItem(posItem);
			posItem = null;
		}
	}

	/**
	 * Redraws with the given radius in the unselected colour. The radius field keeps its old
	 * value, so HitTest and SetEnclosureState still use it.
	 */
	void SetRadius(MapItemFactory mapItemFactory, GraphicsOverlay graphicsOverlay, int radius)
	{
		if (circleHandle == 0 || radius <= 0)
			return;
		ArrayList<Graphic> list = graphicsOverlay.getAllGraphics();
		for (int i = 0; i < list.size(); i++)
		{
			Graphic theGraphic = list.get(i);
			if (theGraphic.getID() == circleHandle)
			{
				graphicsOverlay.removeGraphic(circleHandle);
				Graphic newCircle = mapItemFactory.DrawCircle(lat, lon, radius, 0xff, 0x33, 0, 0x4d);
				circleHandle = graphicsOverlay.setData(newCircle);
				break;
			}
		}
	}

	/**
	 * The stored coordinates change only when the circle is found. The marker is moved with
	 * updateItem, or created again if it had been cleared.
	 */
	void MoveTo(MapItemFactory mapItemFactory, GraphicsOverlay graphicsOverlay, PosInfoOverlay posOverlay, GeoPoint geoPoint)
	{
		if (circleHandle == 0 || radius <= 0)
			return;
		ArrayList<Graphic> list = graphicsOverlay.getAllGraphics();
		for (int i = 0; i < list.size(); i++)
		{
			Graphic theGraphic = list.get(i);
			if (theGraphic.getID() == circleHandle)
			{
				graphicsOverlay.removeGraphic(circleHandle);
				lat = geoPoint.getLatitudeE6() * 1.0 / 1E6;
				lon = geoPoint.getLongitudeE6() * 1.0 / 1E6;

				Graphic newCircle = mapItemFactory.DrawCircle(lat, lon, radius, 0xff, 0x33, 0, 0x4d);
				circleHandle = graphicsOverlay.setData(newCircle);
				break;
			}
		}
		if (posItem != null)
		{
			posItem.setGeoPoint(geoPoint);
			posOverlay.updateItem(posItem);
		} else
		{
			posItem = new OverlayItem(geoPoint, "", "");
			posItem.setMarker(EduYunClientApp.getInstance().getResources().getDrawable(R.drawable.closure_center));
			posItem.setAnchor(0.5f, 1.0f);
			posOverlay.addItem(posItem);
		}
	}

	boolean HitTest(GeoPoint geoPoint)
	{
		double hitLat = geoPoint.getLatitudeE6() * 1.0 / 1E6;
		double hitLon = geoPoint.getLongitudeE6() * 1.0 / 1E6;
		// A radius of zero or less, or a latitude or longitude of zero or less, gives false before
		// any distance is computed.
		if (radius <= 0 || lat <= 0 || lon <= 0)
			return false;
		// Haversine formula with an Earth radius of 6371000 m. For example, a point about 100 m
		// from the centre of a 200 m fence returns true.
		double dLat = Math.toRadians(hitLat - lat);
		double dLon = Math.toRadians(hitLon - lon);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(hitLat)) * Math.pow(Math.sin(dLon / 2), 2);
		// Great-circle distance in meters, comparable to the meter radius.
		double distance = 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(a)));
		return (distance < radius);
	}

	int GetEnclosureStatus()
	{
		return currEnclosureState;
	}
}

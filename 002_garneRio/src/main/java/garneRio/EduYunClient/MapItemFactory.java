/*
 * Builds Baidu map overlay items (circles, points, polylines, time labels) from latitudes and
 * longitudes in degrees. Each method converts every coordinate to the integer microdegrees that
 * GeoPoint takes, by multiplying by 1E6 and truncating. The methods share no state and each
 * returns a new item.
 */
package garneRio.EduYunClient;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.map.TextItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapItemFactory {
	/********* 圆圈画法**************
	 * lat,lon //圆心坐标
	 * radius //半径
	 * r,g,b,alpha //填充颜色
	 */
	public Graphic DrawCircle(double lat,double lon,int radius,int r,int g,int b,int alpha)
	{
			// Truncation toward zero drops digits beyond the sixth decimal; 39.9151236 becomes
			// 39915123.
			int latitude = (int) (lat * 1E6);			//纬度
			int longitude = (int) (lon * 1E6);		//经度
			GeoPoint       pt1= new GeoPoint(latitude, longitude);
			Geometry circleGeometry= new Geometry();
			circleGeometry.setCircle(pt1,radius);
			Symbol circleSymbol= new Symbol();
			Symbol.Color circleColor = circleSymbol.new Color();
			circleColor.red=r;circleColor.green=g;circleColor.blue=b;
			circleColor.alpha = alpha;
			// The fill uses the given RGBA, while the outline has width 3 and a fixed colour
			// whatever the arguments.
			circleSymbol.setSurface(circleColor, 1, 3,new Symbol.Stroke(3,circleSymbol.new Color(0xffdd0000)));	//设置表面（Surface）
			Graphic circle= new Graphic (circleGeometry, circleSymbol);
			return circle;
	}
	
	/**
	 * Returns null when time has fewer than 14 digits; otherwise digits 8-9, 10-11 and the rest
	 * become the label, so 12345678093015 gives "09:30:15".
	 */
	public TextItem NewTextItem(double lat,double lon,long time)
	{
		TextItem tti=null;
		String strTime=Long.toString(time);
		if(strTime.length()>=14)
			;
		else
			return null;
		strTime=strTime.substring(8, 10)+":"+strTime.substring(10, 12)+":"+strTime.substring(12);
		int laltitude = (int) (lat * 1E6);		//纬度
		int longitude = (int) (lon * 1E6);		//经度
		
		tti = new TextItem();
		tti.pt = new GeoPoint(laltitude, longitude);
		tti.text = strTime;
		tti.fontSize = 25;
		Symbol symbolText= new Symbol();
		Symbol.Color colorText = symbolText.new Color();
		// White text on a half-transparent black background (alpha 126 of 255).
		colorText.red=0;		colorText.blue=0;		colorText.green=0;		colorText.alpha = 126;
		Symbol.Color colorText2 = symbolText.new Color();
		colorText2.alpha = 255;colorText2.red=255;colorText2.green=255;colorText2.blue=255;
		tti.align=0;
		tti.fontColor=colorText2;
		tti.bgColor=colorText;
		return tti;
	}
	
	/**
	 * A single point of size pointSize in the given RGBA colour.
	 */
	public Graphic NewPoint(double lat,double lon,int pointSize,int r,int g,int b,int alpha)
	{
		int latitude = (int) (lat * 1E6);		//纬度
		int longitude = (int) (lon * 1E6);		//经度
		GeoPoint       pt1= new GeoPoint(latitude, longitude);
		Geometry pointGeometry= new Geometry();
		pointGeometry.setPoint(pt1,pointSize);
		Symbol pointSymbol= new Symbol();
		Symbol.Color pointColor = pointSymbol.new Color();
		pointColor.red=r;pointColor.green=g;pointColor.blue=b;														//颜色
		pointColor.alpha = alpha;
		pointSymbol.setPointSymbol(pointColor);		//设置点样式
		Graphic normalPoint= new Graphic (pointGeometry, pointSymbol);
		return normalPoint;
	}
	
	/**
	 * size is the line width, not a point count; the point count comes from arryLat.length, so
	 * arryLon needs at least that many entries or an ArrayIndexOutOfBoundsException is thrown.
	 */
	public Graphic NewLines( double[] arryLat , double[] arryLon , int size , int r , int g , int b , int alpha)
	{
		Geometry linePolygon = new Geometry();
		GeoPoint[] linePoints = new GeoPoint[arryLat.length];
		for(int i = 0; i<arryLat.length; i++){
			int laltitude = (int) (arryLat[i] * 1E6);		//纬度
			int longitude = (int) (arryLon[i] * 1E6);		//经度
			linePoints[i] = new GeoPoint(laltitude, longitude);
		}
		linePolygon.setPolyLine(linePoints);		//设置位置
		Symbol symbolpoline= new Symbol();
		Symbol.Color colorpoline = symbolpoline.new Color();
		colorpoline.red=r;colorpoline.green=g;colorpoline.blue=b;
		colorpoline.alpha = alpha;
		symbolpoline.setLineSymbol(colorpoline, size);//设置实线颜色，宽度
		Graphic polyline= new Graphic (linePolygon, symbolpoline);
		return polyline;
	}
}

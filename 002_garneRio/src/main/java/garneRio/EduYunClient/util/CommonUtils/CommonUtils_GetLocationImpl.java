/*
 * Starts and stops Baidu location tracking for callers, keyed by each caller's OnLocationResult
 * callback. startLocation builds a LocationClient with GPS, bd09ll coordinates, address lookup,
 * device direction and high-accuracy mode, and registers a CommonLocationListener wrapping the
 * callback. It then stores the client in a map and starts it. stopLocation looks up the same
 * callback to stop and forget its client, so callers must pass an equal callback object to both
 * calls. Each received location that has an address is forwarded as a BDLocationInfo view, and any
 * other result is reported as null.
 */
package garneRio.EduYunClient.util.CommonUtils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.support.inf.CommonUtils_GetLocation;
import com.support.inf.CommonUtils_Interface;

import java.util.HashMap;
import java.util.Map;

public class CommonUtils_GetLocationImpl implements CommonUtils_Interface.GetLocation {
	/**
	 * One running client per callback; the callback's equals/hashCode decide which entry
	 * startLocation replaces and stopLocation removes.
	 */
	private Map<CommonUtils_GetLocation.OnLocationResult,LocationClient> _gLocationClents = new HashMap<CommonUtils_GetLocation.OnLocationResult,LocationClient>();
	public CommonUtils_GetLocationImpl()
	{
	}
	@Override
	public void startLocation(Context context,CommonUtils_GetLocation.OnLocationResult onLocationResult) {
		LocationClient locationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型  
		// A non-zero scan span is what keeps results coming to the listener until stopLocation is
		// called, rather than a single fix.
		option.setScanSpan(5000); // 设置扫描间隔  
		option.setIsNeedAddress(true);
		//设置定位模式：高精度
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setNeedDeviceDirect(true);
		locationClient.setLocOption(option);
		CommonLocationListener locationListener = new CommonLocationListener(onLocationResult);
		locationClient.registerLocationListener(locationListener);
		// put returns the client already stored for this callback, so calling startLocation twice
		// with one callback replaces the old client instead of leaving two reporting to it.
		LocationClient previousClient = _gLocationClents.put(onLocationResult,locationClient);
		if(previousClient != null)
		{
			// The old client is stopped before the new one starts, so the callback is fed by only
			// one client.
			previousClient.stop();
		}
		locationClient.start();
	}
	@Override
	public void stopLocation(CommonUtils_GetLocation.OnLocationResult onLocationResult) {
		// An unknown callback is ignored, so stopping twice or stopping without starting does
		// nothing.
		if(_gLocationClents != null && _gLocationClents.containsKey(onLocationResult))
		{
			LocationClient locationClient = _gLocationClents.get(onLocationResult);
			locationClient.stop();
			_gLocationClents.remove(onLocationResult);
		}
	}
	public static class CommonLocationListener implements BDLocationListener
	{
		private CommonUtils_GetLocation.OnLocationResult mResponse;
		public CommonLocationListener(CommonUtils_GetLocation.OnLocationResult response)
		{
			this.mResponse = response;
		}
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {

			// A fix without an address counts as a failure here, even if it has coordinates.
			if(bdLocation != null && bdLocation.hasAddr() )
			{

				if(mResponse != null)
				{
					// Each getter reads the BDLocation on demand rather than copying values, so
					// the object passed on stays tied to this one location result.
					mResponse.onLocationResult(new CommonUtils_GetLocation.BDLocationInfo() {

						@Override
						public String getStreetNumber() {
							return bdLocation.getStreetNumber();
						}

						@Override
						public String getStreet() {
							return bdLocation.getStreet();
						}

						@Override
						public double getLongitude() {
							return bdLocation.getLongitude();
						}

						@Override
						public String getLocationDescribe() {
							return bdLocation.getLocationDescribe();
						}

						@Override
						public double getLatitude() {
							return bdLocation.getLatitude();
						}

						@Override
						public String getLocTypeDescription() {
							return bdLocation.getLocTypeDescription();
						}

						@Override
						public String getDistrict() {
							return bdLocation.getDistrict();
						}

						@Override
						public String getCity() {
							return bdLocation.getCity();
						}

						@Override
						public String getAddrStr() {
							return bdLocation.getAddrStr();
						}
					});
				}

			}
			else
			{

				// Null tells the caller that no usable location arrived; it does not stop the
				// client, so later results may still succeed.
				if(mResponse != null)
				{
					mResponse.onLocationResult(null);
				}
			}
		}

	}
}

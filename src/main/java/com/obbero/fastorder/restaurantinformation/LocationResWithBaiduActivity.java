/*
 * Lets the user pick a location on a map and return it to the calling screen. A position comes
 * from a coordinate pair in the launching intent, a device location fix, or a long press, and each
 * of these leaves exactly one pin. A long press also starts a reverse geocode, and its answer
 * replaces the pin with the found address. showaddress draws the info window, records the position
 * and, after more than one placement, sets result code 100 with latitude, longitude and address as
 * strings. ischangeaddress counts placements; isFirstLoc limits camera centring to the first fix
 * or geocode answer.
 */
package com.obbero.fastorder.restaurantinformation;

import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.util.LogUtils;
import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.foodmanagement.GuidanceDialog;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.MyConfig;

public class LocationResWithBaiduActivity extends BaseActivity implements View.OnClickListener,
        BaiduMap.OnMarkerClickListener, InfoWindow.OnInfoWindowClickListener, BaiduMap.OnMapLongClickListener,
        BaiduMap.OnMapClickListener, BDLocationListener, OnGetGeoCoderResultListener {
    private BaiduMap aMap;
    /**
     * Info window most recently built by showaddress; a marker tap shows it again.
     */
    private InfoWindow iw;
    private GuidanceDialog guidanceDialog;
    /**
     * Last pinned address and coordinates, written by showaddress and copied into the result
     * intent.
     */
    private String savedAddr;
    private double savedLat, savedLont;
    private MapView mapView;
    private LocationClient mLocationClient;
    private LatLng latlng;
    /**
     * Created lazily on the first long press and destroyed in onDestroy.
     */
    private GeoCoder gc;
    boolean isFirstLoc = true;
    /**
     * Counts placements; showaddress sets a result only once the count exceeds 1.
     */
    private int ischangeaddress = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.location_res_with_baidu);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
        guidance();
        mapView = (MapView) findViewById(R.id.map);
        aMap = mapView.getMap();
        aMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // This must run before either branch below, because it creates mLocationClient, which the
        // branches start.
        setLocationOption();
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapLongClickListener(this);
        aMap.setOnMapClickListener(this);
        if (getIntent().getExtras() == null) {
            mLocationClient.start();
        } else {
            double[] location = getIntent().getDoubleArrayExtra("location");
            // A (0, 0) pair is treated as "no stored location", so the device fix is used instead.
            if (location[0] == 0.0 && location[1] == 0.0) {
                mLocationClient.start();
            } else {
                LatLng ll = new LatLng(location[0], location[1]);
                // Reuses the long-press path, so the passed point is pinned and reverse geocoded.
                // That counts as the first placement, and the geocode answer alone does not set a
                // result.
                onMapLongClick(ll);
            }
        }
    }

    private void guidance() {
        // Shown automatically only while the config flag is set; clearing it limits the automatic
        // display to the first visit.
        if (MyConfig.getInstance().getfirstmap()) {
            guidanceDialog = new GuidanceDialog(this, 2);
            guidanceDialog.show();
            MyConfig.getInstance().setfirstmap(false);
        }
    }

    private void setLocationOption() {
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setPoiExtraInfo(true);
        option.setAddrType("all");
        option.setPriority(2);
        option.setPoiNumber(10);
        option.disableCache(true);
        mLocationClient.setLocOption(option);

    }

    @Override protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Detaches and stops location updates and frees the geocoder before the map view is torn down.
     */
    @Override protected void onDestroy() {
        mLocationClient.unRegisterLocationListener(this);
        mLocationClient.stop();
        if (gc != null) {
            gc.destroy();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            finish();
            break;
        case R.id.tv_help:
            // Reuses the existing dialog instead of stacking a second one.
            if (guidanceDialog != null) {
                if (!guidanceDialog.isShowing()) {
                    guidanceDialog.show();
                }
            } else {
                guidanceDialog = new GuidanceDialog(this, 2);
                guidanceDialog.show();
            }
            break;

        default:
            break;
        }

    }

    /**
     * These four methods are not declared by any implemented interface here and are empty.
     */
    public void onLocationChanged(Location location) {

    }

    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    public void onProviderEnabled(String provider) {

    }

    public void onProviderDisabled(String provider) {
    }

    @Override public void onMapLongClick(LatLng latLng) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.redpin));
        // The empty title makes showaddress show the loading text and skip setting a result until
        // the geocode answer arrives.
        markerOption.title("");
        // Clearing first keeps a single pin on the map.
        aMap.clear();
        aMap.addOverlay(markerOption);
        showaddress(markerOption);
        // Incremented after showaddress, so this pass never sets a result. The later geocode
        // answer sees the new count: 1 after the first press, 2 after the second, which then sets
        // the result.
        ischangeaddress += 1;
        LogUtils.i("点击了--------->onMapLongClick" + latLng.latitude);
        if (gc == null) {
            gc = GeoCoder.newInstance();
        }
        ReverseGeoCodeOption go = new ReverseGeoCodeOption();
        go = go.location(latLng);
        // The answer arrives asynchronously in onGetReverseGeoCodeResult.
        gc.setOnGetGeoCodeResultListener(this);
        gc.reverseGeoCode(go);
    }

    @Override public void onInfoWindowClick() {
        aMap.hideInfoWindow();
    }

    @Override public void onBackPressed() {
        finish();
    }

    @Override public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the tap after redisplaying the last info window.
        aMap.showInfoWindow(iw);
        return true;
    }

    @Override public void onReceiveLocation(BDLocation location) {
        // 定位到的点与已保存的点一样算作起点，之后的第一次长按即为选点；定位前已有的长按也仍算选点
        ischangeaddress += 1;
        // Accuracy comes from the fix radius; the direction is fixed at 100.
        MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                .direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        aMap.setMyLocationData(locData);
        MarkerOptions markerOption = new MarkerOptions();
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        markerOption.position(point);
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.redpin));
        // The fix's address string becomes the title, so showaddress can set a result here once
        // the count exceeds 1.
        markerOption.title(location.getAddrStr());
        aMap.clear();
        aMap.addOverlay(markerOption);
        showaddress(markerOption);
        if (isFirstLoc) {
            MapStatusUpdate mm = MapStatusUpdateFactory.newLatLng(point);
            aMap.animateMapStatus(mm);
            isFirstLoc = false;
        }
    }

    @Override public void onReceivePoi(BDLocation arg0) {

    }

    /**
     * Does nothing, not even saving the position, when the map has no projection yet.
     */
    private void showaddress(MarkerOptions markerOption) {
        LatLng ll = markerOption.getPosition();
        if (aMap.getProjection() != null) {
            // The point goes to screen coordinates and back to produce the anchor used for the
            // info window.
            Point p = aMap.getProjection().toScreenLocation(ll);
            LatLng llInfo = aMap.getProjection().fromScreenLocation(p);
            aMap.hideInfoWindow();
            savedAddr = markerOption.getTitle();
            savedLat = ll.latitude;
            savedLont = ll.longitude;
            View view = LayoutInflater.from(this).inflate(R.layout.baiduditu, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_content);
            if (markerOption.getTitle() == null || markerOption.getTitle().equals("")) {
                tv.setText("正在获取地理位置...");
            } else {
                tv.setText(markerOption.getTitle());
                // Requires at least two placements. For example, a fix followed by one long press
                // gives 2 once the geocode returns, so the caller receives that address.
                if (ischangeaddress > 1) {
                    Intent data = new Intent();
                    System.out.println("--lat:" + savedLat + ", lont:" + savedLont);
                    // Coordinates are sent as strings built by concatenation, e.g. "116.404", not
                    // as doubles.
                    data.putExtra("longitude", savedLont + "");
                    data.putExtra("latitude", savedLat + "");
                    data.putExtra("address", savedAddr);
                    setResult(100, data);
                }
            }
            iw = new InfoWindow(view, llInfo, this);
            aMap.showInfoWindow(iw);
        }
    }

    @Override public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // When there is no usable answer nothing changes, and the loading text from the long press
        // stays shown.
        if (result == null || result.error.toString() == "RESULT_NOT_FOUND") {

        } else {
            System.out.println("收到了地图事件的响应--------->onGetReverseGeoCodeResult---------" + result.getAddress());
            latlng = result.getLocation();
            if (latlng == null) {
                // Fallback coordinates used when the answer carries no location.
                latlng = new LatLng(39.915, 116.404);
            }
            double lat = latlng.latitude;
            double lng = latlng.longitude;
            MyLocationData locData = new MyLocationData.Builder().direction(100).latitude(lat).longitude(lng).build();
            aMap.setMyLocationData(locData);
            MarkerOptions markerOption = new MarkerOptions();
            LatLng point = latlng;
            markerOption.position(point);
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.redpin));
            // A null address gets fixed fallback text as its title, which is non-empty, so
            // showaddress still stores it and may return it.
            markerOption.title(result.getAddress() == null ? "抱歉，没有找到该位置" : result.getAddress());
            aMap.clear();
            aMap.addOverlay(markerOption);
            showaddress(markerOption);
            // The camera moves only for the first fix or answer; later picks leave the view where
            // the user put it.
            if (isFirstLoc) {
                MapStatusUpdate mm = MapStatusUpdateFactory.newLatLng(point);
                aMap.animateMapStatus(mm);
                isFirstLoc = false;
            }
        }

    }

    @Override public void onMapClick(LatLng arg0) {
        // A plain tap only hides the info window; the pin and saved values stay.
        aMap.hideInfoWindow();
    }

    @Override public boolean onMapPoiClick(MapPoi arg0) {
        // Returning false leaves POI taps unhandled.
        return false;
    }

}

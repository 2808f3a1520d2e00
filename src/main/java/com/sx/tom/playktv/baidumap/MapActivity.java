/*
 * Shows one place on the map, given in the launching Intent as latitude/longitude strings plus a
 * name and address, and offers a route to it. initDatas parses the coordinates, places the marker
 * and a floating label through initOverlay, and pans the map there. initOverlay also starts a
 * LocationClient whose listener keeps the device's latest fix in mClat/mClng. The label's leader
 * icon calls gotoMap, which builds a route from that fix to the place and hands it to an installed
 * app chosen by package checks, or else to a web map URL. Lifecycle callbacks forward to the
 * MapView and stop the location client.
 */
package com.sx.tom.playktv.baidumap;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.Gps;
import com.sx.tom.playktv.util.PositionUtil;

import java.io.File;
import java.net.URISyntaxException;

public class MapActivity extends BaseActivity
{
    private CommonTitle mTitle;
    private View mBack;
    private MapView  mMapView   = null;
    private BaiduMap mBaiduMap;
    /**
     * Coordinates stay as the Intent's strings and are parsed with Double.valueOf each time they
     * are used; initDatas only checks them against the empty string.
     */
    private String mLat = "";
    private String mLng = "";
    private String mName = "";
    private String mAddress = "";

    private BitmapDescriptor mIcon;
    /**
     * Latest device position from MyLocationListenner, used as the route origin in gotoMap; 0.0
     * until the first fix arrives.
     */
    private double mClat;
    private double mClng;


    private LocationClient mLocClient;
    public  MyLocationListenner myListener = new MyLocationListenner();

  @Override
public void setContentView()
    {
        // The SDK is initialised before the layout is inflated, because that layout holds the
        // MapView.
        SDKInitializer.initialize(getApplication());
        setContentView(R.layout.activity_map);
    }

    @Override
    public void findViews()
    {
        mIcon = BitmapDescriptorFactory.fromResource(R.drawable.adapter_ditu);
        mTitle    = (CommonTitle)findViewById(R.id.common_title);
        mBack = findViewById(R.id.goback);
        mMapView  = (MapView) findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();
        mMapView.setAnimation(null);
        // Starts at zoom 14; gotoCurrentPoint only changes the centre, so this zoom is kept.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));
    }

    @Override
    public void initDatas()
    {
        mLat = getIntent().getStringExtra("latitude");
        mLng = getIntent().getStringExtra("longtitude");
        mName = getIntent().getStringExtra("name");
        mAddress = getIntent().getStringExtra("address");
        // Both strings must be non-empty for the marker, label and location client to be set up;
        // otherwise the map keeps its default centre, no location updates run, and mClat/mClng
        // stay 0.0.
        if(!mLat.equals("")&&!mLng.equals(""))
        {
            initOverlay(Double.valueOf(mLat), Double.valueOf(mLng));
            gotoCurrentPoint();
        }
    }

    /**
     * Re-centres on the place with a status built from its position only, keeping the current
     * zoom; the goback view calls this too.
     */
    void gotoCurrentPoint()
    {
        LatLng ll = new LatLng(Double.valueOf(mLat), Double.valueOf(mLng));
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(update);
    }

    @Override
    public void clickEvents()
    {
        mTitle.setOnBackEvent(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                gotoCurrentPoint();
            }
        });
        // Returning true marks marker taps as handled, and nothing else happens on them.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                 return true;
            }
        });
    }


    public void initOverlay(double lat,double lng)
    {
        LatLng llA = new LatLng(lat, lng);
        OverlayOptions ooA = new MarkerOptions().position(llA).icon(mIcon).zIndex(9).draggable(true);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.map_extral_view, null);
        TextView name = (TextView) view.findViewById(R.id.ktv_name);
        TextView address = (TextView) view.findViewById(R.id.ktv_address);
        ImageView leader  = (ImageView)view.findViewById(R.id.leader);
        name.setText(""+mName);
        address.setText(""+mAddress);
        MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
        builder.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);
        // The label is anchored to the marker's LatLng in mapMode, so it moves with the map;
        // yOffset -50 shifts it vertically from that point.
        builder.yOffset(-50);
        builder.position(llA);
        MapViewLayoutParams params = builder.build();
        mMapView.addView(view, params);
        // This leader icon is the only place a LeaderMapListener is attached, so it is the only
        // way gotoMap is reached.
        leader.setOnClickListener(new LeaderMapListener());
        mBaiduMap.addOverlay(ooA);
        // The location client is created only here, so updates run only after a valid place has
        // been shown.
        mLocClient = new LocationClient(this);
        //声明LocationClient类
        mLocClient.registerLocationListener(myListener);
        //注册监听函数
        setLocationOption();
        mLocClient.start();

    }

    /**
     * 设置相关参数
     */
    private void setLocationOption()
    {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(false); // 不打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setAddrType("all");
        // Requests a fix every 1000 ms, and each fix overwrites mClat/mClng.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
    }


    private void gotoMap()
    {
        // Target choice: if the first package exists, it gets an intent: URI with origin
        // mClat,mClng and the place as destination. If only the second exists, it gets an
        // androidamap navi URI with just the converted destination. If neither exists, a web URL
        // carries both converted points.
        if(isInstallByread("com.baidu.BaiduMap")||isInstallByread("com.autonavi.minimap"))
        {
            if(isInstallByread("com.baidu.BaiduMap"))
            {
                String urls = "";
                urls += "intent://map/direction?";
                urls += "origin=latlng:"+mClat+","+mClng;
                urls += "|name:我在这里&destination=latlng:"+mLat+","+mLng+"|name:目的地&mode=driving";
                urls += "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                Intent intent = null;
                try
                {
                    // Intent.getIntent parses the intent: URI form, where the #Intent;...;end part
                    // sets scheme and package. A URISyntaxException is only printed, so nothing
                    // starts.
                    intent = Intent.getIntent(urls);
                    if(isInstallByread("com.baidu.BaiduMap"))
                    {
                        startActivity(intent);
                    }
                }
                catch(URISyntaxException e)
                {
                    e.printStackTrace();
                }

            }
            else
            {
                // Only the destination is sent on this path, after PositionUtil.bd09_To_Gcj02; the
                // current fix is not used.
                Gps  gps = PositionUtil.bd09_To_Gcj02(Double.valueOf(mLat),Double.valueOf(mLng));
                Intent naviIntent = new Intent(Intent.ACTION_VIEW, Uri.parse( "androidamap://navi?sourceApplication=etao&poiname=etao&poiid=BGVIS&lat="+gps.getWgLat()+"&lon="+gps.getWgLon()+"&dev="+0+"&style=2"));
                naviIntent.setPackage("com.autonavi.minimap");
                startActivity(naviIntent);
            }
        }
        else
        {
            Gps gps1 = PositionUtil.bd09_To_Gcj02(Double.valueOf(mLat),Double.valueOf(mLng));
            // Both points pass through the same conversion before being written into the URL as
            // from and to.
            Gps gps2 = PositionUtil.bd09_To_Gcj02(mClat,mClng);
            Uri uri = Uri.parse("http://m.amap.com/?from="+gps2.getWgLat()+","+gps2.getWgLon()+"(from)&to="+gps1.getWgLat()+","+gps1.getWgLon()+"(to)&type=1&opt=0");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(mapIntent);
        }
    }


    private  boolean isInstallByread(String packageName)
    {
        // A package counts as installed when its directory under /data/data exists; gotoMap calls
        // this for each decision.
        return new File("/data/data/" + packageName).exists();
    }


    public class LeaderMapListener implements  View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            gotoMap();
        }
    }


    @Override
    protected void onPause()
    {
        mMapView.onPause();
        if(mLocClient!=null)
        {
            // The client is stopped and dropped on every pause, and onResume does not recreate it.
            // After the first pause, mClat/mClng keep their last values.
            mLocClient.stop();
            mLocClient = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        mMapView.onResume();
        super.onResume();
    }



    @Override
    protected void onDestroy()
    {
        mMapView.onDestroy();
        if(mLocClient!=null)
        {
            mLocClient.stop();
            mLocClient = null;
        }
        super.onDestroy();
        // The icon is released last, after the MapView that drew the marker with it has been
        // destroyed.
        mIcon.recycle();
    }

    public class  MyLocationListenner   implements BDLocationListener
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // Fixes are stored as received; only the web-URL branch of gotoMap converts them.
            mClat = location.getLatitude();
            mClng = location.getLongitude();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

}

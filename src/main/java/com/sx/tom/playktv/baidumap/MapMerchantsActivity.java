/*
 * Plots shops as markers on the map and centres the map on their average position. The shops
 * arrive as a serializable ArrayList of ItemMerchants under the Intent extra "list". Each marker
 * tap shows an info window with that shop's name and address and records the shop as the route
 * destination. Clicking the window opens ShopDetailActivity with the shop, and the label's leader
 * icon is given a LeaderMapListener that calls gotoMap. A LocationClient started in initOverlay
 * keeps the latest fix in mClat/mClng as the route origin. Mapping a tapped marker back to its
 * shop relies on marklist and mBaseData sharing index order.
 */
package com.sx.tom.playktv.baidumap;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.merchants.ItemMerchants;
import com.sx.tom.playktv.merchants.ShopDetailActivity;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.ActivityUtil;
import com.sx.tom.playktv.util.Gps;
import com.sx.tom.playktv.util.PositionUtil;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class MapMerchantsActivity extends BaseActivity
{

    private CommonTitle mTitle;
    private View mBack;
    private MapView  mMapView   = null;
    private BaiduMap mBaiduMap;
    ArrayList<ItemMerchants> mBaseData;
    /**
     * Average of all shop coordinates from computeCenterPoint; it stays 0.0 when the list is
     * empty.
     */
    private double mLat = 0.0;
    private double mLng = 0.0;
    private BitmapDescriptor mIcon;
    /**
     * One marker per shop, added in list order, so index i here matches mBaseData index i.
     */
    ArrayList<Marker> marklist = new ArrayList<Marker>();
    /**
     * Holds the one window currently shown; each marker tap hides the old one before building a
     * new one.
     */
    private InfoWindow mInfoWindow;
    private double mClat;
    private double mClng;
    private double mDlat, mDlng; // the tapped shop: the route's destination
    private LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();

    @Override
    public void setContentView()
    {
        SDKInitializer.initialize(getApplication());
        setContentView(R.layout.activity_map);
    }

    @Override
    public void findViews()
    {
        mTitle    = (CommonTitle)findViewById(R.id.common_title);
        mBack = findViewById(R.id.goback);
        mIcon = BitmapDescriptorFactory.fromResource(R.drawable.adapter_ditu);
        mMapView  = (MapView) findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();
        mMapView.setAnimation(null);
         mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));
    }

    @Override
    public void initDatas()
    {
        // The order matters here. The centre must be computed before gotoCurrentPoint uses it, and
        // the markers must be in marklist before a tap can be mapped back to a shop.
        mBaseData = (ArrayList<ItemMerchants>) getIntent().getSerializableExtra("list");
        computeCenterPoint();
        initOverlay();
        gotoCurrentPoint();
        setMarkerListener();
    }

    void computeCenterPoint()
    {
        // The size check avoids dividing by zero; with an empty list mLat/mLng stay 0.0. For
        // example, shops at latitudes 30.0 and 32.0 give a centre latitude of (30.0+32.0)/2 =
        // 31.0.
        if(mBaseData.size()!=0)
        {
            double lat = 0;
            double lng = 0;
            for(int i=0;i<mBaseData.size();i++)
            {
                lat  += Double.valueOf(mBaseData.get(i).latitude);
                lng +=Double.valueOf(mBaseData.get(i).longitude);
            }

            mLat = lat/mBaseData.size();
            mLng = lng/mBaseData.size();
        }

    }

    /**
     * Unlike the single-place screen, this resets zoom to 14 on every call, goback taps included,
     * before animating to the centre.
     */
    void gotoCurrentPoint()
    {


        //设置缩放级别并移动到中心点
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);

        LatLng ll = new LatLng(mLat,mLng);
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
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {

                return true;
            }
        });
        setMarkerListener(); // clickEvents runs after initDatas: the markers' own listener again
    }


    public void initOverlay()
    {
        for(int i = 0;i<mBaseData.size(); i++)
        {
            ItemMerchants item = mBaseData.get(i);
            LatLng llA = new LatLng(Double.valueOf(item.latitude),Double.valueOf(item.longitude));
            OverlayOptions ooA = new MarkerOptions().position(llA).icon(mIcon).zIndex(9).draggable(true);
            // addOverlay's result is cast to Marker and kept so later taps can be matched by
            // reference in getMarkerIndex.
            marklist.add((Marker)mBaiduMap.addOverlay(ooA));
        }

        mLocClient = new LocationClient(this);
        //声明LocationClient类
        mLocClient.registerLocationListener(myListener);
        //注册监听函数
        setLocationOption();
        // One client per initOverlay call, set up by setLocationOption to request a fix every 1000
        // ms.
        mLocClient.start();
    }

    /**
     * Finds the tapped marker by reference. If it is not in the list, the loop ends on the last
     * index, so the last shop is used; with an empty list it returns 0.
     */
    private int   getMarkerIndex(Marker marker)
    {
        int index = 0;
        for(int i = 0;i<marklist.size();i++)
        {
            index = i;
            if(marker==marklist.get(i))
            {
                break;
            }
        }
        return index;
    }


    private void setMarkerListener()
    {
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                // Hides any open window first, so only the tapped shop's window is on screen.
                mBaiduMap.hideInfoWindow();
                ItemMerchants item = mBaseData.get(getMarkerIndex(marker));
                mDlat = Double.valueOf(item.latitude);
                mDlng = Double.valueOf(item.longitude);
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.map_extral_view, null);
                TextView name = (TextView) view.findViewById(R.id.ktv_name);
                TextView address = (TextView) view.findViewById(R.id.ktv_address);
                ImageView leader  = (ImageView)view.findViewById(R.id.leader);
                leader.setOnClickListener(new LeaderMapListener());
                name.setText(""+item.name);
                address.setText(""+item.address);
                // The listener holds this tapped item, so each window opens the detail screen for
                // its own shop.
                InfoWindow.OnInfoWindowClickListener listener = new Infowindowlst(MapMerchantsActivity.this,item);
                LatLng ll = marker.getPosition();
                // The inflated label is rendered to a bitmap and shown at the marker's position
                // with a y offset of -47.
                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll,-47,listener);
                mBaiduMap.showInfoWindow(mInfoWindow);
                return true;
            }
        });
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
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
    }


    /**
     * Keeps the shop tapped when the window was built. On a window click, it wraps that item in a
     * Bundle under "item" and navigates with ActivityUtil.gotoActivity.
     */
    class Infowindowlst implements InfoWindow.OnInfoWindowClickListener
    {
        private Context mContext;
        private ItemMerchants mItem;
        public Infowindowlst(Context context,ItemMerchants item)
        {
            mContext = context;
            mItem    = item;
        }
        @Override
        public void onInfoWindowClick()
        {
              Bundle  bundle = new Bundle();
              bundle.putSerializable("item",mItem);
              ActivityUtil.gotoActivity(mContext,ShopDetailActivity.class,bundle);
        }
    }


    /**
     * Same app order as the single-place screen. The destination here is the shop whose marker
     * was tapped, and the origin is the last location fix.
     */
    private void gotoMap()
    {
        // Reads mDlat/mDlng, which stay 0.0 until a marker has been tapped.
        if(isInstallByread("com.baidu.BaiduMap")||isInstallByread("com.autonavi.minimap"))
        {
            if(isInstallByread("com.baidu.BaiduMap"))
            {
                String urls = "";
                urls += "intent://map/direction?";
                urls += "origin=latlng:"+mClat+","+mClng;
                urls += "|name:我在这里&destination=latlng:"+mDlat+","+mDlng+"|name:目的地&mode=driving";
                urls += "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                Intent intent = null;
                try
                {
                    // A malformed intent: string throws URISyntaxException, which is only printed,
                    // so no activity starts.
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
                // Only the destination goes to this app, after the same conversion the web branch
                // uses.
                Gps  gps = PositionUtil.bd09_To_Gcj02(mDlat,mDlng);
                Intent naviIntent = new Intent(Intent.ACTION_VIEW, Uri.parse( "androidamap://navi?sourceApplication=etao&poiname=etao&poiid=BGVIS&lat="+gps.getWgLat()+"&lon="+gps.getWgLon()+"&dev="+0+"&style=2"));
                naviIntent.setPackage("com.autonavi.minimap");
                startActivity(naviIntent);
            }
        }
        else
        {
            Gps gps1 = PositionUtil.bd09_To_Gcj02(mDlat,mDlng);
            Gps gps2 = PositionUtil.bd09_To_Gcj02(mClat,mClng);
            // Both the origin fix and the tapped shop are converted before being placed into from
            // and to.
            Uri uri = Uri.parse("http://m.amap.com/?from="+gps2.getWgLat()+","+gps2.getWgLon()+"(from)&to="+gps1.getWgLat()+","+gps1.getWgLon()+"(to)&type=1&opt=0");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(mapIntent);
        }
    }


    private  boolean isInstallByread(String packageName)
    {
        // A package counts as installed when its /data/data directory exists.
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
        // The client is stopped and dropped on pause and is not recreated in onResume, so the
        // origin stays at the last fix taken before the first pause.
        if(mLocClient!=null)
        {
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
        // Released after the MapView, whose markers all share this one descriptor.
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

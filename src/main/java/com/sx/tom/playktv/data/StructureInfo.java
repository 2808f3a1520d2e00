/*
 * Keeps one shared record of screen width, height and density, filled either from the live display
 * through configure or from the "device" preferences through readData, and written back by
 * saveData. Other code reads it to scale sizes: resizeLayout scales lengths by density when resize
 * is set, and the tx_ constants are doubled font sizes meant to be multiplied by density and
 * halved.
 */
package com.sx.tom.playktv.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

public class StructureInfo {
    private static StructureInfo instance;


    public int sc_width;
    public int sc_height;
    public double density;
    public boolean resize = false;//是否根据分辨率自适应字体尺寸
    public static int tx_14 = 28;
    public static int tx_16 = 32;
    public static int tx_18 = 36;
    public static int tx_20 = 40;
    public static int tx_22 = 44;
    public static int tx_24 = 48;

    /**
     * Density that the tx_ constants and layout lengths are authored for; resizeLayout divides by
     * it.
     */
    public static double defaultDen=2.0;


    public static StructureInfo getInstance(){
        if(instance==null){
            synchronized (StructureInfo.class){
                if(instance==null){
                    instance=new StructureInfo();
                }
            }
        }
        return instance;
    }

    public  static void configure(Context mContext){
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
        getInstance().sc_width = metric.widthPixels;
        getInstance().sc_height = metric.heightPixels;
        getInstance().density = metric.density;
    }

    public static void saveData(Context con){
        SharedPreferences mySharedPreferences= con.getSharedPreferences("device",
                con.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt("width", getInstance().sc_width);
        editor.putInt("height",  getInstance().sc_height);
        // Density is stored as whole tenths, truncated: 2.75 becomes 27 and reads back as 2.7.
        editor.putInt("density", (int)(getInstance().density* 10));
        editor.commit();
    }

    public static void readData(Context con){
        SharedPreferences mySharedPreferences= con.getSharedPreferences("device",
                con.MODE_PRIVATE);
        // Width, height and density fall back to 800, 1200 and 2.0 when nothing was saved.
        getInstance().sc_width=mySharedPreferences.getInt("width",800);
        getInstance().sc_height=mySharedPreferences.getInt("height",1200);
        int den=mySharedPreferences.getInt("density",20);
        getInstance().density=den/10.0;
    }

    public int resizeLayout(int lenght) {
        if(resize){
            // With resize on, length 100 at density 3.0 gives 100 × 3.0 / 2.0 = 150; the cast
            // truncates fractions toward zero.
            return (int)(lenght*density/defaultDen);
        }else {
            return lenght;
        }
    }


}

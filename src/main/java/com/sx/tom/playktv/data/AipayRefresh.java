/*
 * Process-wide holder for mutable refresh flags and a source string, shared through one lazily
 * created instance that other code reads and sets.
 */
package com.sx.tom.playktv.data;

public class AipayRefresh {

    private static AipayRefresh instance;

    public boolean isneed=false;
    public String from="";
    public boolean user_refresh=false;

    public static AipayRefresh getInstance(){
        if(instance==null){
            synchronized (AipayRefresh.class){
                if(instance==null){
                    instance=new AipayRefresh();
                }
            }
        }
        return instance;
    }

}

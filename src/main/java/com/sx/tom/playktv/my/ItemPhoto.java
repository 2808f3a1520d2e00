/*
 * Serializable entry holding an image path and a flag marking a special entry.
 */
package com.sx.tom.playktv.my;

import java.io.Serializable;

public class ItemPhoto implements Serializable {
    // 是否为添加图片按扭
    public boolean isTag = false;

    // 地址
    public String path;
}

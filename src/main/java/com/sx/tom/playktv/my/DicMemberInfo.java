package com.sx.tom.playktv.my;

import java.io.Serializable;

// 当前用户信息
public class DicMemberInfo implements Serializable {
}

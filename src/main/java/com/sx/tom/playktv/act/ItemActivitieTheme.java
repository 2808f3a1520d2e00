package com.sx.tom.playktv.act;

import java.io.Serializable;

/**
 * Plain holder for one theme; all three values are strings.
 */
public class ItemActivitieTheme implements Serializable{
	public String id;
	public String type;// "1,简单", "2,成熟", "3,幽默",,//
	public String theme;// "轻松聊天", "欧洲游", "智慧电影",//
}

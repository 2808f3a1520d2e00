/*
 * Holds one video's id, title, size, duration and file path as public fields.
 */
package com.sx.tom.playktv.hx.easemob.chatuidemo.domain;

public class VideoEntity {

	public int ID;

	public String title;

	public int size;

	public int duration;

	public String filePath;

	public VideoEntity() {
	}

}

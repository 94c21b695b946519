/*
 * Public-field holder for one video's data, with no behaviour.
 */
package com.lorsarix.alaxiu.im.model;

/**
 * 视频实体
 */
public class VideoEntity {

	public int ID;
	public int size;
	public int duration;
	public String title;
	public String filePath;
}

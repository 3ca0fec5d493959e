/*
 * Plain holder for one track: a name and two separate strings, url and fileurl, each with a getter
 * and setter.
 */
package com.example.bean;

/**
 * One music track.
 */
public class MusicBean {
	String name;
	String url;
	String fileurl;
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
}

/*
 * Plain public-field holder for one audio track's id, title, artist, path, album, duration, size
 * and name.
 */
package com.talrazo.hfsmart.onedev.control.lightmore;

public class MusicInfo {
	public int music_id;
	public String music_title;
	public String music_artists;
	public String music_path;
	public String music_album;
	public String music_time;
	public int music_size;
	public String music_displayname;
}

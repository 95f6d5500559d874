/*
 * Serializable holder for one music track's data: ids, artist, title, file path, duration and its
 * position in the current play list. Plain getters and setters expose each field, and equals and
 * hashCode compare all seven fields together.
 */
package com.fenletro.wisdomfh.db;

import java.io.Serializable;

public class Music implements Serializable {

	/**
	 * Deserialization checks this fixed id, so it must change if the fields change in a way that
	 * makes older serialized tracks incompatible.
	 */
	private static final long serialVersionUID = 1L;
	private int _ids;
	private String _artists;
	private String _titles;
	private String _path;
	private int duration;
	private int musicid;
	private int poss;//当前播放列表的位置;
	public int getPoss() {
		return poss;
	}

	public void setPoss(int poss) {
		this.poss = poss;
	}

	/**
	 * Leaves strings null and numbers 0; equals and hashCode accept null strings.
	 */
	public Music(){};

	/**
	 * Sets every field except poss, which stays 0 until setPoss is called.
	 */
	public Music(int _id ,String _artist ,String _title,String _path,int _duration,int musicid){
		this._ids=_id;
		this._artists=_artist;
		this._titles=_title;
		this._path=_path;
		this.duration=_duration;
		this.musicid=musicid;
	}
	
	public int get_ids() {
		return _ids;
	}

	public void set_ids(int _ids) {
		this._ids = _ids;
	}

	public String get_artists() {
		return _artists;
	}

	public void set_artists(String _artists) {
		this._artists = _artists;
	}

	public String get_titles() {
		return _titles;
	}

	public void set_titles(String _titles) {
		this._titles = _titles;
	}

	public String get_path() {
		return _path;
	}

	public void set_path(String _path) {
		this._path = _path;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getMusicid() {
		return musicid;
	}

	public void setMusicid(int musicid) {
		this.musicid = musicid;
	}

	/**
	 * Mixes the same seven fields that equals compares, so equal tracks hash alike; int overflow
	 * simply wraps.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((_artists == null) ? 0 : _artists.hashCode());
		result = prime * result + _ids;
		result = prime * result + ((_path == null) ? 0 : _path.hashCode());
		result = prime * result + ((_titles == null) ? 0 : _titles.hashCode());
		result = prime * result + duration;
		result = prime * result + musicid;
		result = prime * result + poss;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so an instance of a subclass never equals a plain Music.
		if (getClass() != obj.getClass())
			return false;
		Music other = (Music) obj;
		if (_artists == null) {
			if (other._artists != null)
				return false;
		} else if (!_artists.equals(other._artists))
			return false;
		if (_ids != other._ids)
			return false;
		if (_path == null) {
			if (other._path != null)
				return false;
		} else if (!_path.equals(other._path))
			return false;
		if (_titles == null) {
			if (other._titles != null)
				return false;
		} else if (!_titles.equals(other._titles))
			return false;
		if (duration != other.duration)
			return false;
		if (musicid != other.musicid)
			return false;
		// Because position counts, the same track at two places in a list compares unequal, which
		// changes lookups such as indexOf or contains.
		if (poss != other.poss)
			return false;
		return true;
	}

}

/*
 * Serializable value object for one music track: numeric IDs, artist, title, file path, duration
 * and a position field. equals and hashCode both cover all seven fields, including position. So
 * two tracks count as equal only when every field matches, and changing any field changes both
 * results.
 */
package com.zaldenia.wisdomfh.db;

import java.io.Serializable;

public class Music implements Serializable {
	/**
	 * An explicit serialVersionUID keeps the stream class identity fixed; changing it makes
	 * previously serialized Music objects fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private int _ids;
	private String _artists;
	private String _titles;
	private String _path;
	private int duration;
	private int musicid;
	private int poss;//位置
	
	
	public int getPoss() {
		return poss;
	}
	public void setPoss(int poss) {
		this.poss = poss;
	}
	public Music(){}
	
	/**
	 * poss is not a parameter here, so it stays 0 until setPoss is called.
	 */
	public Music(int _ids, String _artists, String _titles, String _path,
			int duration,int musicid) {
		this._ids = _ids;
		this._artists = _artists;
		this._titles = _titles;
		this._path = _path;
		this.duration=duration;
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
	
	@Override
	public int hashCode() {
        // Folds the same fields that equals compares, so equal objects always hash equally. A null
        // string adds 0, so with _artists null the first step gives 31*1+0 = 31. Int overflow on
        // later steps just wraps around.
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((_artists == null) ? 0:_artists.hashCode());
        result = PRIME * result + _ids;
        result = PRIME * result + ((_path == null) ? 0:_path.hashCode());
        result = PRIME * result + ((_titles == null)? 0:_titles.hashCode());
        result = PRIME * result + duration;
        result = PRIME * result + musicid;
        // Because poss and every other field are hashed, an instance must not be changed while it
        // sits in a HashSet or is a HashMap key, or lookups will no longer find it.
        result = PRIME * result + poss;
        return result;
    }
	
	//重写equals 保持一致性
	@Override
	public boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj == null) return false;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain Music.
        if(getClass() != obj.getClass()) return false;
        final Music other = (Music)obj;
        if(_artists == null) {
            if(other._artists != null) return false;
        } else if(!_artists.equals(other._artists)) return false;
        if(_ids != other._ids) return false;
        if(_path == null) {
            if(other._path != null) return false;
        } else if(!_path.equals(other._path)) return false;
        if(_titles == null) {
            if(other._titles != null) return false;
        } else if(!_titles.equals(other._titles)) return false;
        if(duration != other.duration) return false;
        if(musicid != other.musicid) return false;
        if(poss != other.poss) return false;
        return true;
    }
	
}

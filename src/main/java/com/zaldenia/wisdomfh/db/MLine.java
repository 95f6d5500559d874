package com.zaldenia.wisdomfh.db;

/**
 * Only the key is kept: no code reads the rest of the record.
 */
public class MLine {
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}

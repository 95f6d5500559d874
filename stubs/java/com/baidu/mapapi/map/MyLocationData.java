package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's "my location" fix: where. The stand-in map draws no accuracy
 * circle or heading.
 */
public class MyLocationData {

	final double latitude;
	final double longitude;

	private MyLocationData(Builder b) {
		latitude = b.latitude;
		longitude = b.longitude;
	}

	public static class Builder {
		private double latitude;
		private double longitude;

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public Builder accuracy(float accuracy) {
			return this;
		}

		public Builder direction(float direction) {
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}

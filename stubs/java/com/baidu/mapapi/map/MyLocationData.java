package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MyLocationData (served by no registry here): the user's position
 * shown on the map; accuracy and heading are taken and not drawn.
 */
public class MyLocationData {
    final double latitude;
    final double longitude;

    private MyLocationData(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static class Builder {
        private double latitude, longitude;

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(latitude, longitude);
        }
    }
}

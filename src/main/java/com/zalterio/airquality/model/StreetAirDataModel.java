/*
 * Response envelope that Gson fills from JSON: message, dt and status describe the reply, and data
 * holds one StreetAirDetailDataModel per entry. Each entry keeps its values in public @Expose
 * fields. The getters and setters read and write those same fields, so both ways of access share
 * one state. flag, flag1 and from have no accessors and are read directly.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class StreetAirDataModel{
    @Expose
    public String message;
    @Expose
    public String dt;
    /**
     * Stays null when the JSON has no data key, so check it before iterating.
     */
    @Expose
    public List<StreetAirDetailDataModel> data;
    /**
     * Primitive int, so a missing status reads as 0 rather than null.
     */
    @Expose
    public int status;

    /**
     * Non-static inner class: building one with new needs an enclosing StreetAirDataModel, as in
     * outer.new StreetAirDetailDataModel().
     */
    public class StreetAirDetailDataModel {
        /**
         * Rank fields are strings, so ordering entries by them as text puts "10" before "2"; parse
         * them before sorting.
         */
        public String getAsc_pm25_rank() {
            return asc_pm25_rank;
        }

        public void setAsc_pm25_rank(String asc_pm25_rank) {
            this.asc_pm25_rank = asc_pm25_rank;
        }

        public String getAsc_pm10_rank() {
            return asc_pm10_rank;
        }

        public void setAsc_pm10_rank(String asc_pm10_rank) {
            this.asc_pm10_rank = asc_pm10_rank;
        }

        public String getDesc_pm25_rank() {
            return desc_pm25_rank;
        }

        public void setDesc_pm25_rank(String desc_pm25_rank) {
            this.desc_pm25_rank = desc_pm25_rank;
        }

        public String getDesc_pm10_rank() {
            return desc_pm10_rank;
        }

        public void setDesc_pm10_rank(String desc_pm10_rank) {
            this.desc_pm10_rank = desc_pm10_rank;
        }

        /**
         * lat and lng are doubles, so a coordinate missing from the JSON reads as 0.0, not null.
         */
        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public String getPm25() {
            return pm25;
        }

        public void setPm25(String pm25) {
            this.pm25 = pm25;
        }

        public String getPm10() {
            return pm10;
        }

        public void setPm10(String pm10) {
            this.pm10 = pm10;
        }

        /**
         * p_num is an int here, unlike the string p_num in StreetDayDataModel.
         */
        public int getP_num() {
            return p_num;
        }

        public void setP_num(int p_num) {
            this.p_num = p_num;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public String getRoadName() {
            return roadName;
        }

        public void setRoadName(String roadName) {
            this.roadName = roadName;
        }

        public String getRegionName() {
            return regionName;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }

        public String getStreetName() {
            return streetName;
        }

        public void setStreetName(String streetName) {
            this.streetName = streetName;
        }

        @Expose
        public String asc_pm25_rank;
        @Expose
        public String asc_pm10_rank;
        @Expose
        public String desc_pm25_rank;
        @Expose
        public String desc_pm10_rank;
        /**
         * flag, flag1 and from have no getters or setters; read these public fields directly.
         */
        @Expose
        public String flag;
        @Expose
        public double lng;
        @Expose
        public double lat;
        @Expose
        public String pm10;
        @Expose
        public String pm25;
        @Expose
        public String flag1;
        @Expose
        public String from;
        @Expose
        public int p_num;
        @Expose
        public String start;
        @Expose
        public String end;
        @Expose
        public String roadName;
        @Expose
        public String regionName;
        @Expose
        public String streetName;
    }
}

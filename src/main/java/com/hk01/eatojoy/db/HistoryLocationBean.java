/*
 * Plain entity that HistoryLocationBeanDao reads and writes through its two constructors and its
 * getters and setters. It holds a place's id, its display texts, a flag for searched place versus
 * current position, and optional coordinates. LocationHistoryStore fills it from the list bean, so
 * isSearchPlace is false for the current position and the coordinates are set only in that case.
 */
package com.hk01.eatojoy.db;

/**
 * A place the user picked or searched, stored in HISTORY_LOCATION_BEAN by HistoryLocationBeanDao
 * so that it shows as history in the place search.
 */
public class HistoryLocationBean {

    /**
     * Boxed, so it can be null; LocationHistoryStore passes the list bean's id straight through.
     */
    private Long id;
    private String placeId;
    private String primaryText;
    private String secondaryText;
    private boolean isSearchPlace;
    /**
     * Null for searched places, because LocationHistoryStore stores coordinates only for the
     * current position and reads a null back as 0.0.
     */
    private Double latitude;
    private Double longitude;

    public HistoryLocationBean(Long id, String placeId, String primaryText, String secondaryText,
                               boolean isSearchPlace, Double latitude, Double longitude) {
        this.id = id;
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.isSearchPlace = isSearchPlace;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public HistoryLocationBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    public boolean getIsSearchPlace() {
        return isSearchPlace;
    }

    public void setIsSearchPlace(boolean isSearchPlace) {
        this.isSearchPlace = isSearchPlace;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}

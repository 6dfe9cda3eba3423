package com.valsaro.minebex.model;

/**
 * The ids of the rows shown together with the same tracking data, as one exposure record.
 */
public class PageToStringHelpClass {
    public String ids;
    public Object track_data;
}

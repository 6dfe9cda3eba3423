package com.valsaro.minebex;

import android.content.Intent;

/**
 * Settings of the app that hosts the shared modules: its name, modes and the routes of its home
 * and order list. The intents, when set, replace the screens the modules open by default (login,
 * home, cart).
 */
public class AppConstants {

    public static String APP_NAME = "Beidai";
    public static String flavorName = MinebexConstants.flavorName;
    public static String logTag = MinebexConstants.logTag;

    public static boolean devMode = MinebexConstants.devMode;
    public static boolean testMode = MinebexConstants.testMode;

    /**
     * The home screen's route (HomeActivity's borrow tab).
     */
    public static String HOME_ROUTE = "bbd/borrow/home";
    public static String ROUTE_HOME = HOME_ROUTE;
    public static String martShowHomePath = HOME_ROUTE;
    public static String orderListPath = MinebexConstants.orderListPath;

    public static Intent launchIntent = null;
    public static Intent redirectIntent = null;
    public static Intent fallbackIntent = null;
}

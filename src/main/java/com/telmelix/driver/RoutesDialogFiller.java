/*
 * Carries the route dialog's loaded data and views from the worker thread to the UI thread:
 * showRoutesDialog posts one instance with runOnUiThread, and run hands every field to
 * fillRoutesDialog, which builds the check boxes.
 */
package com.telmelix.driver;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the thirteen values given to the constructor and, when run, passes them unchanged to a
 * static MainActivity method.
 */
public final class RoutesDialogFiller implements Runnable {
    /**
     * The fields hold references, not copies: the two sets, the two lists and the containers are
     * the same objects the open dialog and its Save button use.
     */
    public final MainActivity activity;
    public final View loadingView;
    public final List<String> cities;
    public final TextView statusText;
    /**
     * False when the load failed; cities and routesByCity are then not read.
     */
    public final boolean loaded;
    public final Map<String, List<String>> routesByCity;
    public final LinearLayout citiesContainer;
    public final LinearLayout routesContainer;
    public final Set<String> selectedCities;
    public final Set<String> selectedRoutes;
    public final List<CheckBox> cityCheckBoxes;
    public final List<CheckBox> routeCheckBoxes;
    public final Runnable refreshSummary;

    public RoutesDialogFiller(MainActivity activity, View loadingView, List<String> cities, TextView statusText, boolean loaded, Map<String, List<String>> routesByCity, LinearLayout citiesContainer, LinearLayout routesContainer, Set<String> selectedCities, Set<String> selectedRoutes, List<CheckBox> cityCheckBoxes, List<CheckBox> routeCheckBoxes, Runnable refreshSummary) {
        this.activity = activity;
        this.loadingView = loadingView;
        this.cities = cities;
        this.statusText = statusText;
        this.loaded = loaded;
        this.routesByCity = routesByCity;
        this.citiesContainer = citiesContainer;
        this.routesContainer = routesContainer;
        this.selectedCities = selectedCities;
        this.selectedRoutes = selectedRoutes;
        this.cityCheckBoxes = cityCheckBoxes;
        this.routeCheckBoxes = routeCheckBoxes;
        this.refreshSummary = refreshSummary;
    }

    /**
     * Must run on the UI thread, because fillRoutesDialog changes views.
     */
    @Override
    public final void run() {
        // Arguments go in exactly the constructor's order, and loaded stays a primitive boolean.
        MainActivity.fillRoutesDialog(this.activity, this.loadingView, this.cities, this.statusText, this.loaded, this.routesByCity, this.citiesContainer, this.routesContainer, this.selectedCities, this.selectedRoutes, this.cityCheckBoxes, this.routeCheckBoxes, this.refreshSummary);
    }
}

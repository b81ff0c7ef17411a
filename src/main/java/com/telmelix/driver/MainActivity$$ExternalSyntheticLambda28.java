package com.telmelix.driver;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the thirteen values given to the constructor and, when run, passes them unchanged to a
 * static MainActivity method.
 */
public final /* synthetic */ class MainActivity$$ExternalSyntheticLambda28 implements Runnable {
    public final /* synthetic */ MainActivity f$0;
    public final /* synthetic */ View f$1;
    public final /* synthetic */ List f$2;
    public final /* synthetic */ TextView f$3;
    public final /* synthetic */ boolean f$4;
    public final /* synthetic */ Map f$5;
    public final /* synthetic */ LinearLayout f$6;
    public final /* synthetic */ LinearLayout f$7;
    public final /* synthetic */ Set f$8;
    public final /* synthetic */ Set f$9;
    public final /* synthetic */ List f$10;
    public final /* synthetic */ List f$11;
    public final /* synthetic */ Runnable f$12;

    public /* synthetic */ MainActivity$$ExternalSyntheticLambda28(MainActivity mainActivity, View view, List list, TextView textView, boolean z, Map map, LinearLayout linearLayout, LinearLayout linearLayout2, Set set, Set set2, List list2, List list3, Runnable runnable) {
        this.f$0 = mainActivity;
        this.f$1 = view;
        this.f$2 = list;
        this.f$3 = textView;
        this.f$4 = z;
        this.f$5 = map;
        this.f$6 = linearLayout;
        this.f$7 = linearLayout2;
        this.f$8 = set;
        this.f$9 = set2;
        this.f$10 = list2;
        this.f$11 = list3;
        this.f$12 = runnable;
    }

    @Override
    public final void run() {
        // Arguments go in exactly the constructor's order, and f$4 stays a primitive boolean.
        MainActivity.$r8$lambda$WC8lyJrq0C0jFQYSL4m3nBkPvuM(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12);
    }
}

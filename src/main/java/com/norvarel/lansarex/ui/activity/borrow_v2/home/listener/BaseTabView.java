/*
 * Declares a single onLoad callback; the choose fragment implements it with an empty body.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home.listener;

public interface BaseTabView {

    void onLoad();
}

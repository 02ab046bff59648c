/*
 * Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components.Description),
 * which is not served. The stand-in chart draws no description; the app only switches it off.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}

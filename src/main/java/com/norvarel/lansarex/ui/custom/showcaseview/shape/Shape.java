package com.norvarel.lansarex.ui.custom.showcaseview.shape;

/**
 * <p>A base class for the shapes that might be shown on the screen.
 * </p>
 */
public class Shape {
}

package com.norvarel.lansarex.ui.custom.banner;

/**
 * Page transition styles of the banner (see BaseTransformer.createForEffect).
 */
public enum TransitionEffect {
    Default,
    Fade,
    Accordion,
    ZoomCenter,
    ZoomStack
}

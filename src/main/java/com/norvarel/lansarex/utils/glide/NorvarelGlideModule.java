/*
 * Empty AppGlideModule subclass that adds no configuration of its own.
 */
package com.norvarel.lansarex.utils.glide;

public class NorvarelGlideModule extends com.bumptech.glide.module.AppGlideModule {
}

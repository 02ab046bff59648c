package com.norvarel.lansarex.ui.custom.tag;

/**
 * A deletable tag of a {@link TagView} was tapped and removed.
 */
public interface OnTagDeleteListener {
    void onTagDeleted(int position, TagItem deleted);
}

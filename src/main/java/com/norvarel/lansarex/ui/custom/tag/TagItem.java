package com.norvarel.lansarex.ui.custom.tag;

/**
 * One tag of a {@link TagView}: an id, the shown name, and whether it carries a delete sign.
 */
public class TagItem {

    public int id;
    public String name;
    public boolean isDeletable;

    public TagItem(int id, String name, boolean isDeletable) {
        this.id = id;
        this.name = name;
        this.isDeletable = isDeletable;
    }
}

/*
 * Tracks content to forward: its text plus image URLs, each wrapped in an ImageBean that carries a
 * checked flag. The constructor wraps every given URL unchecked. Callers then toggle flags one at
 * a time or with setAllChecked, and read back the checked URLs, their count, or all URLs in the
 * original order.
 */
package com.norvarel.lansarex.net.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForwardBean implements Serializable {

    public List<ImageBean> imgs = new ArrayList<>();
    public String content;

    /**
     * A null strings list throws NullPointerException. Duplicate URLs become separate entries,
     * each with its own flag.
     */
    public ForwardBean(List<String> strings, String content) {
        for (String s : strings) {
            ImageBean imageBean = new ImageBean(s);
            imgs.add(imageBean);
        }
        this.content = content;
    }

    public static class ImageBean implements Serializable {
        public String url;
        public boolean isChecked;

        public ImageBean(String url) {
            this.url = url;
            this.isChecked = false;
        }
    }

    /**
     * Builds a new list on each call, keeping image order and skipping unchecked entries.
     */
    public List<String> getSelectedImgs() {
        List<String> selectImgs = new ArrayList<String>();

        for ( ImageBean imageBean : imgs ) {
            if ( imageBean.isChecked ) {
                selectImgs.add( imageBean.url );
            }
        }

        return selectImgs;
    }

    public void setAllChecked(boolean allChecked) {
        for ( ImageBean imageBean : imgs ) {
            imageBean.isChecked = allChecked;
        }
    }

    /**
     * Starts true and ANDs in each flag, so an empty image list counts as all checked.
     */
    public boolean isAllChecked() {
        boolean isAll = true;

        for ( ImageBean imageBean : imgs ) {
            isAll &= imageBean.isChecked;
        }

        return isAll;
    }

    /**
     * For three images with the first and last checked, this returns 2.
     */
    public int getSelectedCount() {
        int count = 0 ;
        for ( ImageBean imageBean : imgs ) {
            count = imageBean.isChecked ? count + 1 : count;
        }
        return count;
    }

    public List<String> getImgStringList(){
        List<String> list = new ArrayList<>();
        for ( ImageBean imageBean : imgs ) {
            list.add(imageBean.url);
        }
        return list;
    }
}

/*
 * Acts only as a holder for the nested result type, which records an input position, file path,
 * widght, height, byte count and a success flag.
 */
package com.norvarel.lansarex.net.bean;

import java.io.Serializable;

public class ImageDownload implements Serializable{

    public static class ImageDownloadResult{

        public int position;          //传进来的顺序
        public String filePath;
        public int widght;
        public int height;
        public int byteCount;
        public boolean isSuccess;

    }
}

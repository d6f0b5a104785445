/*
 * Orders FileBean items by ascending modifyTime, oldest first; equal times compare as equal.
 */
package com.telrevo.powerline.utils;

import com.telrevo.powerline.bean.FileBean;

import java.util.Comparator;

public class FileComparator implements Comparator<FileBean>{
    public FileComparator(){ }
    public int compare(FileBean o1, FileBean o2) {
        if (o1.modifyTime < o2.modifyTime){
            return -1;
        }
        return o1.modifyTime > o2.modifyTime ? 1 : 0;
    }
}

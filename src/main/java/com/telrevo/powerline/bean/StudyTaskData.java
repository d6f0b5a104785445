/*
 * Names a task and records how many images it holds.
 */
package com.telrevo.powerline.bean;

/**
 * 任务数据
 */

public class StudyTaskData {
    public String tag;//任务名
    public int imageCount;//图片总数
}

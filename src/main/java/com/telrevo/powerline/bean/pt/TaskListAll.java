/*
 * Wraps a task list response with status, message, a total count string and the Task entries.
 */
package com.telrevo.powerline.bean.pt;

import java.util.List;

public class TaskListAll {
    public int status;
    public String message;
    public String totalNum;
    public List<Task> data;
}

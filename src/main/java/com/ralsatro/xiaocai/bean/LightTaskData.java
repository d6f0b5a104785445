/*
 * Serializable holder for a task's name, numeric type, id and type string.
 */
package com.ralsatro.xiaocai.bean;

import java.io.Serializable;

public class LightTaskData implements Serializable {

    public String name;
    public int type;
    public String taskId;
    public String taskType;
}

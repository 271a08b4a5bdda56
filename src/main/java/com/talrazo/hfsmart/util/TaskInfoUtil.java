/*
 * An immutable holder for one timer task: all six values are set in the constructor and are only
 * read back afterwards. Every field is an int or a String, so default Java serialization covers
 * the whole object.
 */
package com.talrazo.hfsmart.util;

import java.io.Serializable;

/**
 * 一条定时任务的显示信息（由设备上报的3字节任务记录解析而来），经 Intent 传给修改界面
 */
public class TaskInfoUtil implements Serializable {
    //使能状态图标 R.mipmap.state_on / state_off
    private int isUseTask;
    private String taskWeeks;
    private String taskHour;
    private String taskMinute;
    //开 / 关，其它动作为 null
    private String taskDevState;
    //任务号（十六进制一位）
    private String taskNum;

    public TaskInfoUtil(int isUseTask, String taskWeeks, String taskHour, String taskMinute,
            String taskDevState, String taskNum) {
        this.isUseTask = isUseTask;
        this.taskWeeks = taskWeeks;
        this.taskHour = taskHour;
        this.taskMinute = taskMinute;
        this.taskDevState = taskDevState;
        this.taskNum = taskNum;
    }

    /**
     * Returns the stored int itself, not a boolean.
     */
    public int isUseTask() {
        return isUseTask;
    }

    public String getTaskWeeks() {
        return taskWeeks;
    }

    public String getTaskHour() {
        return taskHour;
    }

    public String getTaskMinute() {
        return taskMinute;
    }

    public String getTaskDevState() {
        return taskDevState;
    }

    public String getTaskNum() {
        return taskNum;
    }
}

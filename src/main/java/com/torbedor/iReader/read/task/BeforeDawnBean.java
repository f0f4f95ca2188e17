package com.torbedor.iReader.read.task;

/**
 * The before-dawn bonus of the reading tasks, as the task config gives it: the daily window ("HH:mm:ss" start and end,
 * local time) in which reading earns the coefficient times the usual reward.
 */
public class BeforeDawnBean {

    public String startTime;
    public String endTime;
    public float coefficient = 1f;
}

package com.torbedor.iReader.read.task;

/** The reading-task float of the task config. */
public class TaskFloatInfo {

    public Content content;

    /** What the float shows: title, subtitle and an image (a GIF when the URL ends in ".gif"). */
    public static class Content {
        public String title;
        public String subtitle;
        public String imageUrl;
    }
}

package com.torbedor.iReader.voice.down;

/** The state of a chapter download as the download pages show it. */
public enum DownloadStatus {
    DEFAULT, ERROR, RUN, FINISH, STOP, WAIT, LOADING_FEE
}

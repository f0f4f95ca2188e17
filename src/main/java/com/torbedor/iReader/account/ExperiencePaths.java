package com.torbedor.iReader.account;

import com.torbedor.iReader.app.PATH;

/** Where the user's reading-experience statistics (the server's answer, as JSON) are kept. */
public class ExperiencePaths {

    public static final String EXPERIENCE_FILE_PATH = PATH.getBackupDir() + "experience.json";
}

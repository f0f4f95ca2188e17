package com.torbedor.iReader.read.Config;

/** The user's own reading settings store (the custom theme file theme_user). */
public class UserStore {

    public static UserStore load() {
        return new UserStore();
    }
}

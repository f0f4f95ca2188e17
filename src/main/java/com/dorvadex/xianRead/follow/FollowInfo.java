package com.dorvadex.xianRead.follow;

/** An author as a page shows it: the avatar and whether the user follows the author. */
public class FollowInfo {
    private final String avatarUrl;
    private final boolean followed;

    public FollowInfo(String avatarUrl, boolean followed) {
        this.avatarUrl = avatarUrl;
        this.followed = followed;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public boolean isFollowed() {
        return followed;
    }
}

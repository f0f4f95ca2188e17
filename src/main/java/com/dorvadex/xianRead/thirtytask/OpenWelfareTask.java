/*
 * Wraps a chapter-end view as a Runnable that opens its welfare page, so it can be handed to
 * MineRely.login.
 */
package com.dorvadex.xianRead.thirtytask;

class OpenWelfareTask implements Runnable {
    final ThirtyTaskChapterEndView chapterEndView;

    OpenWelfareTask(ThirtyTaskChapterEndView thirtyTaskChapterEndView) {
        this.chapterEndView = thirtyTaskChapterEndView;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.chapterEndView.openWelfarePage();
    }
}

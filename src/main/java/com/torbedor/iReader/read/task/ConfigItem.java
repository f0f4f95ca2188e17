/*
 * Holds one read-task configuration entry as plain mutable int fields plus a shown flag, each read
 * and written through a matching getter and setter. Only getStepTime adds logic: it substitutes
 * the shared default from ReadTaskConst when no positive step time was set. toString prints every
 * field for logging.
 */
package com.torbedor.iReader.read.task;

public class ConfigItem {

    /**
     * id, time, status, coin and type are protected so subclasses can read them directly; the
     * remaining fields are reachable only through the accessors.
     */
    protected int    id;
    protected int    time;
    protected int    status;
    /**
     * 金币
     */
    protected int    coin;
    protected int    type;
    private   int    prestigeNum;
    private   int    noAdTime;
    private   int    coin2Cash;
    private   boolean hasShow;
    private   int    stepTime;


    public int getCoin() {
        return coin;
    }

    public int getCoin2Cash() {
        return coin2Cash;
    }

    public int getId() {
        return id;
    }

    public int getNoAdTime() {
        return noAdTime;
    }

    public int getPrestigeNum() {
        return prestigeNum;
    }

    public int getStatus() {
        return status;
    }

    public int getStepTime() {
        // Any value of zero or below counts as unset, so 0 and -5 both yield
        // LOCAL_READ_TASK_STEPTIME, which is 30, while 45 is returned as is.
        return stepTime > 0 ? stepTime : ReadTaskConst.LOCAL_READ_TASK_STEPTIME;
    }

    public int getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public boolean isHasShow() {
        return hasShow;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setCoin2Cash(int coin2Cash) {
        this.coin2Cash = coin2Cash;
    }

    public void setHasShow(boolean hasShow) {
        this.hasShow = hasShow;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNoAdTime(int noAdTime) {
        this.noAdTime = noAdTime;
    }

    public void setPrestigeNum(int prestigeNum) {
        this.prestigeNum = prestigeNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStepTime(int stepTime) {
        this.stepTime = stepTime;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints the raw stepTime field, so a never-set step time shows as 0 here even though
        // getStepTime reports 30.
        return "ConfigItem{" +
                "id=" + id +
                ", time=" + time +
                ", coin=" + coin +
                ", type=" + type +
                ", status=" + status +
                ", prestigeNum=" + prestigeNum +
                ", noAdTime=" + noAdTime +
                ", coin2Cash=" + coin2Cash +
                ", hasShow=" + hasShow +
                ", stepTime=" + stepTime +
                '}';
    }
}

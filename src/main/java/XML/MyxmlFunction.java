/*
 * Holds one parsed function reply: a command code, a generic status, a numeric value, a string and
 * a file path, plus one status field per device setting that XMLPull fills according to the
 * command code. The no-argument constructor seeds every field: cmd and status 9, video and picture
 * size 3, live size 1, value and the other settings 0, and both strings "wxw". The three-argument
 * constructor sets only cmd, status and string, so value and the settings stay 0 and fpath stays
 * null. The setters do no range checks.
 */
package XML;

public class MyxmlFunction {
    /**
     * XMLPull uses the latest command code to choose which setting field receives a Status value.
     */
    private int cmd;
    /**
     * XMLPull writes this only when the command code matches none of the setting-specific fields.
     */
    private int status;
    /**
     * Filled through Long.parseLong, so it can hold numbers beyond int range.
     */
    private long value;
    private String string;
    private String fpath;
    private int motionStatus;//运行移动检测
    private int videoSizeStatus;//录制分辨率
    private int liveSizeStatus;//直播分辨率
    private int sensorStatus;//运动传感器
    private int audioStatus;//麦克风
    private int wdrStatus;//WDR
    private int cirVideoStatus;//循环录影
    private int picSizeStatus;//拍照分辨率
    /**
     * XMLPull fills this for both command 3005 and command 3006.
     */
    private int dateStatus;//水印开关
    private int monitorStatus;//监控


    public MyxmlFunction() {
        this.cmd = 9;
        this.status = 9;
        this.value = 0;
        this.string = "wxw";
        this.fpath = "wxw";
        this.motionStatus = 0;
        this.videoSizeStatus = 3;
        this.liveSizeStatus = 1;
        this.sensorStatus = 0;
        this.audioStatus = 0;
        this.wdrStatus = 0;
        this.cirVideoStatus = 0;
        this.picSizeStatus = 3;
        this.dateStatus = 0;
        this.monitorStatus = 0;
    }

    public int getMonitorStatus() {
        return monitorStatus;
    }

    public void setMonitorStatus(int monitorStatus) {
        this.monitorStatus = monitorStatus;
    }

    public int getDateStatus() {
        return dateStatus;
    }

    public void setDateStatus(int dateStatus) {
        this.dateStatus = dateStatus;
    }

    public int getMotionStatus() {
        return motionStatus;
    }

    public void setMotionStatus(int motionStatus) {
        this.motionStatus = motionStatus;
    }

    public int getPicSizeStatus() {
        return picSizeStatus;
    }

    public void setPicSizeStatus(int picSizeStatus) {
        this.picSizeStatus = picSizeStatus;
    }

    public int getVideoSizeStatus() {
        return videoSizeStatus;
    }

    public void setVideoSizeStatus(int videoSizeStatus) {
        this.videoSizeStatus = videoSizeStatus;
    }

    public int getLiveSizeStatus() {
        return liveSizeStatus;
    }

    public void setLiveSizeStatus(int liveSizeStatus) {
        this.liveSizeStatus = liveSizeStatus;
    }

    public int getSensorStatus() {
        return sensorStatus;
    }

    public void setSensorStatus(int sensorStatus) {
        this.sensorStatus = sensorStatus;
    }

    public int getAudioStatus() {
        return audioStatus;
    }

    public void setAudioStatus(int audioStatus) {
        this.audioStatus = audioStatus;
    }

    public int getWdrStatus() {
        return wdrStatus;
    }

    public void setWdrStatus(int wdrStatus) {
        this.wdrStatus = wdrStatus;
    }

    public int getCirVideoStatus() {
        return cirVideoStatus;
    }

    public void setCirVideoStatus(int cirVideoStatus) {
        this.cirVideoStatus = cirVideoStatus;
    }

    public MyxmlFunction(int cmd, int status, String string) {
        this.cmd = cmd;
        this.status = status;
        this.string = string;
    }

    public String getFpath() {
        return fpath;
    }

    public void setFpath(String fpath) {
        this.fpath = fpath;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }




}

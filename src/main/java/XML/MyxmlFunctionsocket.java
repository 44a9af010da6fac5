/*
 * Carries the command, status, value, string and file path of one function reply; SocketXMLPull
 * sets only cmd and status on it. The no-argument constructor seeds cmd and status with 9, value
 * with 0 and both strings with "wxw". The three-argument constructor leaves value at 0 and fpath
 * null.
 */
package XML;

public class MyxmlFunctionsocket {
    private int cmd;
    private int status;
    private long value;
    private String string;
    private String fpath;

    public MyxmlFunctionsocket() {
        this.cmd = 9;
        this.status = 9;
        this.value = 0;
        this.string = "wxw";
        this.fpath = "wxw";
    }

    public MyxmlFunctionsocket(int cmd, int status, String string) {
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

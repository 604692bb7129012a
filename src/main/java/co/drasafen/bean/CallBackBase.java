package co.drasafen.bean;

/**
 * Common head of every server reply: errCode 0 means success, otherwise errMsg tells why.
 */
public class CallBackBase {

    private int errCode;
    private String errMsg;
    private int exists;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int isExists() {
        return exists;
    }
}

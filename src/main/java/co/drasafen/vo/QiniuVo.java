/*
 * Carries one token string beside the CallBackBase fields; null until set.
 */
package co.drasafen.vo;

import co.drasafen.bean.CallBackBase;

public class QiniuVo extends CallBackBase {

    private String qiniuToken;

    public String getQiniuToken() {
        return qiniuToken;
    }
}

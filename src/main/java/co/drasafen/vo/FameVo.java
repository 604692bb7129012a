/*
 * Response wrapper holding one user's fame data along with the shared CallBackBase fields.
 */
package co.drasafen.vo;

import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.FameBean;

public class FameVo extends CallBackBase {
    private FameBean userFame;

    public FameBean getUserFame() {
        return userFame;
    }

    public void setUserFame(FameBean userFame) {
        this.userFame = userFame;
    }
}
